/*
 * Lists finished download missions as rows with an icon, a name, the source group name, the size
 * and a play marker for video files. Tapping a row opens the local file, or toggles its selection
 * in edit mode. Every download callback rebuilds the finished and in-progress lists from
 * DownloadCore's front UI list. The list swap, the empty-page toggle and the fragment's status bar
 * update then happen together on the main thread.
 */
package com.alrelix.grouputil.ui.file.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.file.DownloadedFragment;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.util.SparseArrayUtils;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.IDownloadClient;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.list.ViewHelper;
import com.alrelix.grouputil_framework.utils.ToastUtils;

public class DownloadedAdapterV1 extends BaseAdapter implements IDownloadClient {

	Handler handler = null;

	Context context = null;

	SparseArray<DownloadMission> downloadedMissions = null;

	/**
	 * In-progress missions from the last split; used only to feed the fragment's status bar.
	 */
	SparseArray<DownloadMission> downloadingMissions = null;

	DownloadMissionListener downloadSettings = null;

	DownloadCore downloadManager = null;

	DownloadedFragment downloadedFragment;

	public DownloadedAdapterV1(Context context, DownloadedFragment downloadedFragment,
			DownloadMissionListener downloadSettings) {
		this.downloadSettings = downloadSettings;
		this.downloadedFragment = downloadedFragment;
		this.context = context;
		// The handler is bound to the main looper; lists built on other threads are handed to the
		// adapter through it.
		handler = new Handler(context.getMainLooper());
		if (this.downloadedMissions == null) {
			downloadManager = CoreManager.getCore(DownloadCore.class);
			setDownloadedMissions(downloadManager.getFrontUiList());
		}
	}

	@Override
	public int getCount() {
		// Zero until the first list is applied, which can come after construction when that list
		// is posted to the handler.
		return downloadedMissions == null ? 0 : downloadedMissions.size();
	}

	@Override
	public DownloadMission getItem(int position) {
		return downloadedMissions.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View rowView, ViewGroup parent) {
		final ViewHelper viewHelper = ViewHelper.get(context, rowView, parent,
				R.layout.list_item_downloaded_mission_v1, index);
		View convertView = viewHelper.getConvertView();

		final CheckBox checkBox = convertView
				.findViewById(R.id.item_downloaded_mission_checkbox);

		ImageView fileTypeImageView = convertView
				.findViewById(R.id.item_downloaded_mission_imageView);

		TextView nameTextView = convertView
				.findViewById(R.id.item_downloaded_mission_name);

		TextView groupNameTextView = convertView
				.findViewById(R.id.item_downloaded_mission_item_from_group_name);

		TextView sizeTextView = convertView
				.findViewById(R.id.item_downloaded_mission_item_speed);

		ImageView playButton = convertView
				.findViewById(R.id.item_play_button);

		convertView.findViewById(R.id.item_downloaded_mission_box);

		final DownloadMission currentMission = getItem(index);

		// The play marker is shown only when the mission's file type number equals the video
		// upload type.
		if (currentMission.getFileType().intValue() == UploadFileType.video.getType()) {
			playButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.GONE);
		}

		ResImageHelper.loadDownloadMission(context, fileTypeImageView, currentMission);

		viewHelper.setRealTag(currentMission.getId());

		nameTextView.setText(currentMission.getFileName());
		groupNameTextView.setText(currentMission.getFromGrpName());
		sizeTextView.setText(currentMission.getReadableSizeStr(currentMission.getSize()));

		// The listener is attached before setChecked below. On a recycled row, setting the box
		// first would fire the previous row's listener and write this row's state into another
		// mission.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				currentMission.setSelected(checkBox.isChecked());
			}
		});

		// In edit mode a tap flips the box, which also updates the mission through the listener.
		// Outside edit mode it opens the downloaded file from its stored path.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DownloadMission.isDownloadedEditStatus()) {
					checkBox.setChecked(!checkBox.isChecked());
					currentMission.setSelected(checkBox.isChecked());
				} else {
					DownloadMission mission = currentMission;
					if (currentMission == null) {
						ToastUtils.show(context, "tag's mission==null");
					} else {
						ResourceOpener.openLocalFile(context, mission.getFilePath(),
								mission.getFileName(), mission.getFileType(), true);
					}
				}
			}
		});

		if (DownloadMission.isDownloadedEditStatus()) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(currentMission.isSelected());
		} else {
			checkBox.setVisibility(View.GONE);
		}
		return viewHelper.getConvertView();
	}

	@Override
	public void notifyDataSetChanged() {
		synchronized (this) {
			// The base refresh is handed to the UI thread of the fragment's activity, so callers
			// on other threads can use it.
			downloadedFragment.getBaseActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DownloadedAdapterV1.super.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onUiListSizeChange(SparseArray<DownloadMission> missionList,
			DownloadMission mission) {
		// Uses the list the core passes in; the other callbacks fetch it again from the core.
		setDownloadedMissions(missionList);
	}

	@Override
	public void onUiListBatchStatusChange() {
		setDownloadedMissions(downloadManager.getFrontUiList());
	}

	@Override
	public void onCompleted(DownloadMission mission) {
		setDownloadedMissions(downloadManager.getFrontUiList());
	}

	@Override
	public void onUiListItemStatusChange(DownloadMission mission) {
		setDownloadedMissions(downloadManager.getFrontUiList());
	}

	@Override
	public void onUiListItemProcessChange(DownloadMission mission, float percent, long speed,
			long eta) {
		// Progress events also rebuild both lists, with no throttling here, so the status bar
		// percent follows each progress callback.
		setDownloadedMissions(downloadManager.getFrontUiList());
	}

	@Override
	public void onError(DownloadMission mission, String errMessage) {
		setDownloadedMissions(downloadManager.getFrontUiList());
	}

	@Override
	public void onPaused(DownloadMission mission) {
		setDownloadedMissions(downloadManager.getFrontUiList());
	}

	private void setDownloadedMissions(SparseArray<DownloadMission> missions) {
		SparseArray<DownloadMission> downloadedMissions = new SparseArray<DownloadMission>();
		final SparseArray<DownloadMission> downloadingMissions = new SparseArray<DownloadMission>();
		// Split keyed by the int value of each id, so a later mission with the same key replaces
		// an earlier one.
		for (int i = 0; i < missions.size(); i++) {
			DownloadMission mission = missions.valueAt(i);
			if (mission.isDownloaded()) {
				downloadedMissions.put(mission.getId().intValue(), mission);
			} else {
				downloadingMissions.put(mission.getId().intValue(), mission);
			}
		}
		final SparseArray<DownloadMission> reversed = SparseArrayUtils.reverse(downloadedMissions);
		// Download callbacks come from worker threads, so the lists are swapped on the main thread,
		// where the list view reads them.
		Runnable apply = new Runnable() {

			@Override
			public void run() {
				DownloadedAdapterV1.this.downloadedMissions = reversed;
				DownloadedAdapterV1.this.downloadingMissions = downloadingMissions;
				// Runs only after both fields are set, since it reads the new in-progress list.
				updateDownloadingStatus();
				// An empty finished list shows the fragment's no-data page and skips the adapter
				// refresh; otherwise the page is hidden and the rows redrawn.
				if (DownloadedAdapterV1.this.downloadedMissions.size() > 0) {
					downloadedFragment.showNoDataPage(false);
					notifyDataSetChanged();
				} else {
					downloadedFragment.showNoDataPage(true);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			apply.run();
		} else {
			handler.post(apply);
		}
	}

	// 状态栏显示下载中任务数和进度最高的任务
	private void updateDownloadingStatus() {
		// Reports the count plus the name and percent of the top mission; with none in progress it
		// sends zero, null and 0.0.
		int size = downloadingMissions.size();
		if (size < 1) {
			downloadedFragment.updateDownloadingStatusBar(size, null, 0.0F);
		} else {
			DownloadMission topMission = downloadingMissions.valueAt(0);
			// Strict greater-than keeps the earliest of equal percents: with 0.2, 0.7 and 0.7, the
			// second mission is picked.
			for (int i = 1; i < size; i++) {
				DownloadMission mission = downloadingMissions.valueAt(i);
				if (mission.getPercent() > topMission.getPercent()) {
					topMission = mission;
				}
			}
			downloadedFragment.updateDownloadingStatusBar(size, topMission.getFileName(),
					topMission.getPercent());
		}
	}

}
