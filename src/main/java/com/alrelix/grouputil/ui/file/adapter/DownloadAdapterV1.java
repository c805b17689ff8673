/*
 * Shows the download missions that have not finished yet as list rows. Each row has a file icon, a
 * name, status or progress text, a progress bar and a pause, resume or restart button. The data
 * comes from DownloadCore's front UI list, and setMissions splits that list into finished and
 * unfinished missions and swaps the adapter's lists on the main thread. The adapter registers with
 * CoreManager as a download client, so core callbacks drive every refresh. Size and completion
 * events rebuild the lists, while status, error, pause and progress events only redraw rows.
 */
package com.alrelix.grouputil.ui.file.adapter;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.file.DownloadActivityV1;
import com.alrelix.grouputil.ui.file.tag.TransferInfo;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil.util.SparseArrayUtils;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.IDownloadClient;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.list.ViewHelper;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

public class DownloadAdapterV1 extends BaseAdapter implements IDownloadClient {

    Context context = null;

    /**
     * Unfinished missions as built by setMissions; getCount, getItem and getView read only this
     * array, so it is replaced only where the swap in setMissions runs.
     */
    SparseArray<DownloadMission> missions = null;

    SparseArray<DownloadMission> downloadedMissions = null;

    DownloadMissionListener downloadSettings = null;

    DownloadCore downloadManager = null;

    DownloadActivityV1 activity = null;

    public DownloadAdapterV1(Context context, DownloadActivityV1 activity,
                             DownloadMissionListener downloadSettings) {
        this.activity = activity;
        this.downloadSettings = downloadSettings;
        this.context = context;
        if (this.missions == null) {
            // The core is looked up and its current list loaded at once. When the constructor runs
            // on the main thread the lists are set before it returns; otherwise they arrive
            // through the activity handler.
            downloadManager = CoreManager.getCore(DownloadCore.class);
            setMissions(downloadManager.getFrontUiList());
        }
        // Registration makes this adapter receive the IDownloadClient callbacks below.
        CoreManager.addClient(this);
    }

    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public DownloadMission getItem(int position) {
        // Position indexes the SparseArray by order, not by key, so position 0 is the first entry
        // of the array built by setMissions.
        return missions.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One listener shared by every row's control button. The row's TransferInfo tag gives the
     * mission id and the drawable the button shows, and that drawable id doubles as the action
     * code.
     */
    View.OnClickListener ctrlButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger2.e(this, "onClick ctrlBtnClickListener");
            ImageView ctrlBtn = (ImageView) v;
            TransferInfo info = (TransferInfo) ctrlBtn.getTag();
            int status = info.getStatus();
            Long missionId = info.getId();
            // A pause icon means the mission is running or waiting, so a tap pauses it; pause
            // returning false is reported as a toast rather than thrown.
            if (status == R.drawable.transfer_pause) {
                try {
                    if (!downloadManager.pause(missionId)) {
                        ToastUtils.show(context,
                                "暂停失败，任务可能已经上传完毕");
                    }
                } catch (Exception e) {
                    ToastUtils.show(context, "暂停失败" + e.getMessage());
                }

            } else if (status == R.drawable.transfer_resume
                    || status == R.drawable.transfer_restart) {
                // Resume and restart both call resume with the adapter's listener, and any
                // exception becomes a toast with its message.
                try {
                    downloadManager.resume(context, missionId,
                            downloadSettings);
                } catch (Exception e) {
                    ToastUtils.show(context, "恢复失败" + e.getMessage());
                }

            } else {
                // Reached when the tag holds some other drawable id.
                ToastUtils.show(context, "正在处理，请稍后");
            }
        }
    };

    @Override
    public View getView(final int index, View view, ViewGroup parent) {

        // ViewHelper supplies a recycled or newly inflated row, so every widget below is reset for
        // this mission rather than left over from the row's previous use.
        final ViewHelper viewHelper = ViewHelper.get(context, view, parent,
                R.layout.list_item_download_mission_v1, index);
        view = viewHelper.getConvertView();

        final CheckBox checkBox = view
                .findViewById(R.id.item_download_mission_checkbox);

        ImageView fileTypeImageView = view
                .findViewById(R.id.item_download_mission_imageView);

        TextView nameTextView = view
                .findViewById(R.id.item_download_mission_name);

        TextView statusTextView = view
                .findViewById(R.id.item_download_mission_item_status);

        final ImageView btn = view
                .findViewById(R.id.item_download_mission_btn);

        ProgressBar pb = view.findViewById(R.id.item_download_mission_progress_bar);

        final DownloadMission currentMission = getItem(index);


        ResImageHelper.loadDownloadMission(context, fileTypeImageView, currentMission);

        nameTextView.setText(currentMission.getFileName());

        DownloadUiStatus uiStatus = currentMission.getUiStatus();
        statusTextView.setText(uiStatus.getDesc());
        // While downloading, the status text becomes downloaded size, total size and speed. The
        // bar shows getPercent scaled by 100 and truncated, so 0.457 gives progress 45.
        if (uiStatus == DownloadUiStatus.downloading) {
            String speedStr = currentMission.getSpeedStr();
            statusTextView.setText(currentMission.getReadableSizeStr(currentMission.getBytesDownloaded()) +
                    "/" + currentMission.getReadableSizeStr(currentMission.getSize()) + "  " + speedStr);

            float percent = currentMission.getPercent();
            pb.setProgress((int) (percent * 100));
            pb.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.GONE);
        }

        viewHelper.setRealTag(currentMission.getId());

        TransferInfo info = new TransferInfo();
        info.setId(currentMission.getId());

        // Each branch sets the icon, the tag status and the visibility together, because the click
        // listener trusts the tag to match the icon. Any other state gets a null tag and a hidden
        // button.
        if (uiStatus == DownloadUiStatus.downloading || uiStatus == DownloadUiStatus.waiting) {
            btn.setImageResource(R.drawable.transfer_pause);
            info.setStatus(R.drawable.transfer_pause);
            btn.setTag(info);
            btn.setVisibility(View.VISIBLE);
        } else if (uiStatus == DownloadUiStatus.paused) {
            btn.setImageResource(R.drawable.transfer_resume);
            info.setStatus(R.drawable.transfer_resume);
            btn.setTag(info);
            btn.setVisibility(View.VISIBLE);
        } else if (uiStatus == DownloadUiStatus.fail) {
            btn.setImageResource(R.drawable.transfer_restart);
            info.setStatus(R.drawable.transfer_restart);
            btn.setTag(info);
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setTag(null);
            btn.setVisibility(View.GONE);
        }
        btn.setOnClickListener(ctrlButtonListener);


        // 多选状态下显示复选框
        if (DownloadMission.isUnDownloadedEditStatus()) {
            checkBox.setVisibility(View.VISIBLE);
            // The mission's selected flag is the source of truth: the box is reset from it on each
            // bind, and a click writes the new state back to this row's current mission.
            checkBox.setChecked(currentMission.isSelected());
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentMission.setSelected(checkBox.isChecked());
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return viewHelper.getConvertView();
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh is posted to the activity's handler, so the base refresh runs later on
        // that handler's thread, not on the caller's.
        activity.getHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    DownloadAdapterV1.super.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onUiListSizeChange(SparseArray<DownloadMission> missionList,
                                   DownloadMission mission) {
        // The core passes the new list directly, so the lists are rebuilt from it instead of being
        // fetched again.
        setMissions(missionList);
    }

    @Override
    public void onUiListBatchStatusChange() {
        notifyDataSetChanged();
    }

    @Override
    public void onCompleted(DownloadMission mission) {
        // Completion moves a mission from unfinished to finished, so the split is redone from the
        // core's current list.
        setMissions(downloadManager.getFrontUiList());
    }

    @Override
    public void onUiListItemStatusChange(DownloadMission mission) {
        notifyDataSetChanged();
    }

    /**
     * Time in milliseconds of the last progress-driven refresh; volatile so a write from one
     * callback thread is seen by the next.
     */
    private volatile long lastRefreshTime = 0;

    @Override
    public void onUiListItemProcessChange(DownloadMission mission, float percent,
                                          long speed, long eta) {
        // 进度刷新最多每秒一次
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            // While lastRefreshTime is 0 the first event always refreshes. After a refresh at time
            // t, events up to t+1000 ms are dropped, and the first one after that refreshes.
            lastRefreshTime = System.currentTimeMillis();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onError(DownloadMission mission, String errMessage) {
        notifyDataSetChanged();
    }

    @Override
    public void onPaused(DownloadMission mission) {
        notifyDataSetChanged();
    }

    private void setMissions(SparseArray<DownloadMission> missions) {

        // Missions are keyed by the int value of their id, so a later mission with the same key
        // replaces an earlier one in its group.
        final SparseArray<DownloadMission> downloadedMissions = new SparseArray<>();
        SparseArray<DownloadMission> unDownloadedMissions = new SparseArray<>();
        for (int i = 0; i < missions.size(); i++) {
            DownloadMission mission = missions.valueAt(i);
            if (mission.isDownloaded()) {
                downloadedMissions.put(mission.getId().intValue(), mission);
            } else {
                unDownloadedMissions.put(mission.getId().intValue(), mission);
            }
        }

        // Rows show the unfinished missions in the order SparseArrayUtils.reverse returns;
        // finished missions are never shown by this adapter.
        final SparseArray<DownloadMission> reversed = SparseArrayUtils.reverse(unDownloadedMissions);
        // Both fields are assigned and the list redrawn in one step, so the view never pairs a
        // count from one list with items from another.
        Runnable apply = new Runnable() {

            @Override
            public void run() {
                DownloadAdapterV1.this.downloadedMissions = downloadedMissions;
                DownloadAdapterV1.this.missions = reversed;
                DownloadAdapterV1.super.notifyDataSetChanged();
            }
        };
        // On the main thread the swap runs at once; from any other thread it is posted to the
        // activity handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            activity.getHandler().post(apply);
        }
    }

}
