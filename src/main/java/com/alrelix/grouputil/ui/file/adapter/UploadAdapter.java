/*
 * Shows upload missions from the upload core's front UI list as rows with a name, status or
 * transfer text and a pause or resume button. The adapter registers with CoreManager as an upload
 * client. A size change replaces its list with the one passed in, and the other callbacks just
 * redraw. The control button's own label decides what a click does.
 */
package com.alrelix.grouputil.ui.file.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.file.upload.IUploadClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadUiStatus;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.list.ViewHelper;
import com.alrelix.grouputil_framework.utils.ToastUtils;

public class UploadAdapter extends BaseAdapter implements IUploadClient {

	Context context = null;

	SparseArray<UploadMission> missions = null;

	UploadMissionListener uploadSettings = null;

	public UploadAdapter(Context context, UploadMissionListener uploadSettings) {

		this.uploadSettings = uploadSettings;
		this.context = context;
		if (this.missions == null) {
			// The field starts null, so the list is always taken from the core here, and the
			// adapter keeps whatever array the core returns.
			this.missions = CoreManager.getCore(IUploadManager.class).getFrontUiList();
		}
		CoreManager.addClient(this);
	}

	@Override
	public int getCount() {
		return missions.size();
	}

	@Override
	public UploadMission getItem(int position) {
		return missions.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View rowView, ViewGroup parent) {
		final ViewHelper viewHelper = ViewHelper.get(context, rowView, parent,
				R.layout.list_item_upload_mission, index);
		rowView = viewHelper.getConvertView();

		TextView nameTextView = (TextView) rowView
				.findViewById(R.id.item_upload_mission_name);
		TextView statusTextView = (TextView) rowView
				.findViewById(R.id.item_upload_mission_item_status);

		final Button btn = (Button) rowView
				.findViewById(R.id.item_upload_mission_item_ctrl);
		// Hidden first, so a recycled row whose item is null shows no leftover button.
		btn.setVisibility(View.INVISIBLE);
		final UploadMission currentItem = getItem(index);

		if (currentItem != null) {
			nameTextView.setText(currentItem.getFileName());
			UploadUiStatus uiStatus = currentItem.getUiStatus();
			statusTextView.setText(uiStatus.getDesc());
			// While uploading, the description is replaced with transferred size, total size and
			// speed.
			if (uiStatus == UploadUiStatus.uploading) {
				statusTextView.setText(currentItem.getReadableSizeStr(currentItem
						.getBytesTransferred())
						+ "/"
						+ currentItem.getReadableSizeStr(currentItem.getSize())
						+ "  " + currentItem.getSpeedStr());
			}

			viewHelper.setRealTag(currentItem.getId());

			// The tag holds the mission id, which the click handler casts back to Long.
			btn.setTag(currentItem.getId());

			// Running or waiting missions get the pause label, and paused or failed ones get the
			// resume label. Any other state clears the text and tag and hides the button.
			if (uiStatus == UploadUiStatus.uploading
					|| uiStatus == UploadUiStatus.waiting) {
				btn.setVisibility(View.VISIBLE);
				btn.setText("暂停");
			} else if (uiStatus == UploadUiStatus.paused
					|| uiStatus == UploadUiStatus.fail) {
				btn.setVisibility(View.VISIBLE);
				btn.setText("恢复");
			} else {
				btn.setText("");
				btn.setTag(null);
				btn.setVisibility(View.INVISIBLE);
			}
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					// The click reads the label rather than the status, so it acts on the state as
					// of the last bind. A false result from pause or resume becomes a toast, and
					// so does any exception.
					String tag = ((Button) v).getText().toString();
					Long missionId = (Long) btn.getTag();
					if (tag.equals("暂停")) {
						IUploadManager uploadManager = CoreManager
								.getCore(IUploadManager.class);
						try {
							if (!uploadManager.pause(missionId)) {
								ToastUtils.show(context, "暂停失败，任务可能已经上传完毕");
							}
						} catch (Exception e) {
							ToastUtils.show(context, "暂停失败" + e.getMessage());
						}

					} else if (tag.equals("恢复")) {
						IUploadManager uploadManager = CoreManager
								.getCore(IUploadManager.class);
						try {
							if (!uploadManager.resume(context,
									missionId, uploadSettings)) {
								ToastUtils.show(context, "恢复失败，任务可能已经恢复");
							}
						} catch (Exception e) {
							ToastUtils.show(context, "恢复失败" + e.getMessage());
						}

					} else {
						ToastUtils.show(context, "正在处理，请稍后");
					}
				}
			});
		}
		return viewHelper.getConvertView();
	}

	@Override
	public void notifyDataSetChanged() {
		// The refresh runs on the caller's thread while holding the adapter's lock.
		synchronized (this) {
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onUiListStatusChange() {
		notifyDataSetChanged();
	}

	@Override
	public void onUiListSizeChange(
			SparseArray<UploadMission> missionList,
			UploadMission mission) {
		// The passed list becomes the adapter's data as is, and then the rows are redrawn.
		this.missions = missionList;
		notifyDataSetChanged();
	}

	@Override
	public void onUiListItemChange(UploadMission mission) {
		notifyDataSetChanged();
	}

	@Override
	public void onCompleted(UploadMission mission) {
		notifyDataSetChanged();
	}

	@Override
	public void onError(UploadMission mission, String errMessage) {
		notifyDataSetChanged();
	}

	@Override
	public void onPause(UploadMission mission) {

	}
}
