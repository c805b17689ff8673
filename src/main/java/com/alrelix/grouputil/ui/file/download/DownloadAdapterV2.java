/*
 * Lists the download missions that are not yet finished. setMissions splits the core's front UI
 * list into pending and finished arrays, and only the pending array drives the rows. Each row's
 * holder stores its mission id as a tag, and the control button carries a TransferInfo whose
 * drawable id names the action that ctrlBtnClickListener runs. Holders register with CoreManager
 * so progress callbacks can redraw the row whose tag matches the mission id. Refreshes are posted
 * to the activity's Handler.
 */
package com.alrelix.grouputil.ui.file.download;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.file.tag.TransferInfo;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.IDownloadClient;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.list.ViewHelper;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

/**
 * 下载任务列表的适配器，只显示未下载完成的任务。
 * 构造时会把当前adapter注册到CoreManager。
 */
public class DownloadAdapterV2 extends BaseAdapter{

    Context context = null;
    /**
     * Keyed by the mission id's int value, and rows are read by index with valueAt, so rows appear
     * in ascending key order: pending ids 7, 3, 5 show as 3, 5, 7.
     */
    SparseArray<DownloadMission> pendingMissions = null;
    SparseArray<DownloadMission> finishedMissions = null;

    /**
     * Passed to DownloadCore.resume for each resume or restart click; DownloadActivityV2 passes
     * null.
     */
    DownloadMissionListener missionOptions = null;
    DownloadCore downloadClient = null;
    DownloadActivityV2 activity = null;

    public DownloadAdapterV2(Context context, DownloadActivityV2 downloadActivity, DownloadMissionListener missionOptions) {
        this.activity = downloadActivity;
        this.missionOptions = missionOptions;
        this.context = context;
        // The field starts null, so this branch runs during construction and sets downloadClient,
        // which the control-button listener needs.
        if (pendingMissions == null) {
            downloadClient = CoreManager.getCore(DownloadCore.class);
            // setMissions ends in notifyDataSetChanged, which posts through activity, so activity
            // must be assigned before this call.
            this.setMissions(downloadClient.getFrontUiList());
        }

        CoreManager.addClient(this);
    }

    public void setMissions(SparseArray<DownloadMission> uiMissions) {
        // Builds fresh arrays and swaps both fields only after the loop, so getCount and getView
        // read either the old split or the new one, never a half-filled one; uiMissions must not
        // be null.
        SparseArray<DownloadMission> finishedMissions = new SparseArray<>();
        SparseArray<DownloadMission> pendingMissions = new SparseArray<>();
        for (int i = 0; i < uiMissions.size(); i++) {
            DownloadMission mission = uiMissions.valueAt(i);
            if (mission.isDownloaded()) {
                // Ids are narrowed with intValue(); when two missions map to the same key, the
                // later one replaces the earlier one.
                finishedMissions.put(mission.getId().intValue(), mission);
            } else {
                pendingMissions.put(mission.getId().intValue(), mission);
            }
        }

        this.finishedMissions = finishedMissions;
        this.pendingMissions = pendingMissions;
        notifyDataSetChanged();
    }

    //////////////////////////////////////////////////////////////////////////////
    //region BaseAdapter
    @Override
    public int getCount() {
        // Finished missions are kept but never counted, so they get no row.
        return pendingMissions.size();
    }

    public DownloadMission getMission(int position) {
        return pendingMissions.valueAt(position);
    }

    @Override
    public Object getItem(int position) {
        return getMission(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position, not the mission id; missions are looked up by position again through
        // getMission.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the holder attached to a recycled row view, or makes and registers a new one when
        // convertView is null.
        ViewHelper holder = DownloadCommonViewHolder.get(context, convertView, parent, R.layout.list_item_download_mission_v2, position);
        View cView = holder.getConvertView();

        CheckBox checkBox = (CheckBox)cView.findViewById(R.id.item_download_mission_checkbox);
        ImageView fileIcon = (ImageView)cView.findViewById(R.id.item_download_mission_imageView);
        TextView statusStr = (TextView) cView.findViewById(R.id.item_download_mission_name);
        TextView progress = (TextView) cView.findViewById(R.id.item_download_mission_item_status);
        ImageView ctrlBtn = (ImageView) cView.findViewById(R.id.item_download_mission_btn);
        ProgressBar progressBar = (ProgressBar) cView.findViewById(R.id.item_download_mission_progress_bar);

        final DownloadMission mission = getMission(position);

        ResImageHelper.loadDownloadMission(context, fileIcon, mission);

        statusStr.setText(mission.getFileName());
        DownloadUiStatus uiStatus = mission.getUiStatus();
        progress.setText(uiStatus.getDesc());

        if (uiStatus == DownloadUiStatus.downloading) {
            String msg = mission.getReadableSizeStr(mission.getBytesDownloaded()) + "/" + mission.getReadableSizeStr(mission.getSize()) + "  " + mission.getSpeedStr();
            progress.setText(msg);
            // Example: getPercent() of 0.456 becomes 45.6 and is truncated to 45 by the int cast.
            progressBar.setProgress((int)(mission.getPercent() * 100));
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Progress callbacks compare against this tag; rebinding a recycled row to another mission
        // changes the tag, so the holder then follows the new mission.
        holder.setRealTag(mission.getId());//设置holder的tag为任务id

        //设置操作按钮事件
        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setId(mission.getId());

        if (uiStatus == DownloadUiStatus.downloading || uiStatus == DownloadUiStatus.waiting) {
            ctrlBtn.setImageResource(R.drawable.transfer_pause);
            transferInfo.setStatus(R.drawable.transfer_pause);
            ctrlBtn.setTag(transferInfo);
            ctrlBtn.setVisibility(View.VISIBLE);
        } else if (uiStatus == DownloadUiStatus.paused) {
            ctrlBtn.setImageResource(R.drawable.transfer_resume);
            transferInfo.setStatus(R.drawable.transfer_resume);
            ctrlBtn.setTag(transferInfo);
            ctrlBtn.setVisibility(View.VISIBLE);
        } else if (uiStatus == DownloadUiStatus.fail) {
            ctrlBtn.setImageResource(R.drawable.transfer_restart);
            transferInfo.setStatus(R.drawable.transfer_restart);
            ctrlBtn.setTag(transferInfo);
            ctrlBtn.setVisibility(View.VISIBLE);
        } else {
            ctrlBtn.setTag(null);
            ctrlBtn.setVisibility(View.GONE);
        }

        ctrlBtn.setOnClickListener(ctrlBtnClickListener);

        // Recycled rows can carry a checkbox state from another mission, so the checked state is
        // reset from the mission each time.
        if (DownloadMission.isUnDownloadedEditStatus()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(mission.isSelected());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is stored on the mission object itself; the activity's delete
                    // dialog counts missions by this same isSelected() flag.
                    mission.setSelected(checkBox.isChecked());
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }


        return holder.getConvertView();
    }
    //endregion

    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs later on the activity Handler's thread, not before this method
        // returns; activity must be non-null by the first call.
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    DownloadAdapterV2.super.notifyDataSetChanged();
                }
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////
    //region ViewHolder
    public static class DownloadCommonViewHolder extends ViewHelper implements IDownloadClient {
        /**
         * Bound to the main looper so progress text can be updated from callbacks arriving on
         * another thread.
         */
        Handler mainHandler = null;

        public DownloadCommonViewHolder (Context context, ViewGroup parent, int layoutId, int position) {
            super(context, parent, layoutId, position);
            mainHandler = new Handler(context.getMainLooper());

            //注册回调
            CoreManager.addClient(this);
        }

        public static DownloadCommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            // A recycled view is assumed to belong to this holder class, and the result of
            // ViewHelper.get is cast to it.
            if (convertView == null) {
                return new DownloadCommonViewHolder(context, parent, layoutId, position);
            }
            DownloadCommonViewHolder holder = (DownloadCommonViewHolder) ViewHelper.get(context, convertView, parent, layoutId, position);
            return holder;
        }

        public void onDestroy() {
            //注销回调
            CoreManager.removeClient(this);
        }

        @Override
        public void onCompleted(DownloadMission downloadMission) {
            // Unregisters only when its own current mission completes; after that, this holder
            // gets no more progress callbacks.
            if (downloadMission.getId().equals(getRealTag())) {
                onDestroy();
            }
        }
        @Override
        public void onPaused(DownloadMission downloadMission) {}
        @Override
        public void onError(DownloadMission downloadMission, String msg) {}

        @Override
        public void onUiListSizeChange(SparseArray<DownloadMission> frontMissions, DownloadMission mission) {
        }

        @Override
        public void onUiListBatchStatusChange() {
        }

        @Override
        public void onUiListItemStatusChange(DownloadMission downloadMission) {
        }

        @Override
        public void onUiListItemProcessChange(final DownloadMission downloadMission, float percent, long current, long total) {
            // The tag is the Long id set in getView, so equals compares Long with Long.
            Long missionInHolder = (Long) getRealTag();
            //holderId == missionId时候，才去更新界面进度显示
            if (downloadMission.getId().equals(missionInHolder)) {
                final TextView statusTextView = (TextView)getView(R.id.item_download_mission_item_status);
                final ProgressBar progressBar = (ProgressBar)getView(R.id.item_download_mission_progress_bar);
                // The text and progress updates run on the main looper through mainHandler.
                mainHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        String msg = downloadMission.getReadableSizeStr(downloadMission.getBytesDownloaded()) + "/" + downloadMission.getReadableSizeStr(downloadMission.getSize()) + "  " + downloadMission.getSpeedStr();
                        statusTextView.setText(msg);
                        progressBar.setProgress((int)(downloadMission.getPercent() * 100));
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                final String msg = downloadMission.getReadableSizeStr(downloadMission.getBytesDownloaded()) + "/" + downloadMission.getReadableSizeStr(downloadMission.getSize()) + "  " + downloadMission.getSpeedStr();
                statusTextView.setText(msg);
                progressBar.setProgress((int)(downloadMission.getPercent() * 100));
                progressBar.setVisibility(View.VISIBLE);
                statusTextView.invalidate();
                progressBar.invalidate();
            }
        }

    }
    //endregion

    View.OnClickListener ctrlBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.e(this, "onClick ctrlBtnClickListener");

            ImageView btn = (ImageView) v;

            // The tag was set in getView; its status holds the drawable id chosen there, and its
            // id holds the mission to act on.
            TransferInfo transferInfo = (TransferInfo) btn.getTag();
            int status = transferInfo.getStatus();
            Long missionId = transferInfo.getId();

            // Pause icon pauses the mission; resume and restart icons both call resume; any other
            // value only shows a wait message. Exceptions from the core are shown as a toast with
            // their message.
            if (status == R.drawable.transfer_pause) {
                try {
                    downloadClient.pause(missionId);
                } catch (Exception e) {
                    ToastUtils.show(context, "暂停失败" + e.getMessage());
                }
            } else if (status == R.drawable.transfer_resume || status == R.drawable.transfer_restart){
                try {
                    downloadClient.resume(context, missionId, missionOptions);

                } catch (Exception e) {
                    ToastUtils.show(context, "恢复失败" + e.getMessage());
                }
            } else {
                ToastUtils.show(context, "正在处理，请稍后");
            }
        }
    };

}
