/*
 * Shows the upload manager's missions as list rows, sorted, with a pause or resume button per row,
 * selection checkboxes in edit mode, and opening of finished files on click. The constructor takes
 * a sorted snapshot of the manager's front UI list, tells the fragment whether to show its empty
 * page, then registers the adapter as an upload client. Upload callbacks come in through the
 * IUploadClient methods. A size change rebuilds the snapshot, and the other refreshing callbacks
 * only redraw through the overridden notifyDataSetChanged, which posts to the main looper. A click
 * pauses or resumes the mission, chosen from the icon picked for its status when the row was
 * bound.
 */
package com.alrelix.grouputil.ui.file.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.file.UploadFragment;
import com.alrelix.grouputil.ui.file.tag.TransferInfo;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil_core.file.upload.IUploadClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadUiStatus;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.list.ViewHelper;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UploadAdapterV1 extends BaseAdapter implements IUploadClient {

    UploadFragment fragment = null;
    Handler mainHandler = null;

    Context context = null;
    /**
     * Sorted snapshot whose keys are 0..n-1 in sorted order, so a list position, a key and a
     * valueAt index all match.
     */
    SparseArray<UploadMission> missions = null;
    /**
     * Handed to the manager's resume call each time a paused or failed mission is restarted.
     */
    UploadMissionListener uploadConfig = null;


    /**
     * missions is still null here from its field initializer, so refreshMissions always runs
     * before the size check reads it.
     */
    public UploadAdapterV1(Context context, UploadMissionListener uploadConfig, UploadFragment fragment) {
        this.fragment = fragment;
        this.uploadConfig = uploadConfig;
        this.context = context;
        if(missions == null){
            refreshMissions();
        }

        if(missions.size() > 0){
            fragment.showNoDataPage(false);
        }else {
            fragment.showNoDataPage(true);
        }

        // The handler is created before addClient, so any callback that reaches
        // notifyDataSetChanged finds it set.
        mainHandler = new Handler(context.getMainLooper());
        CoreManager.addClient(this); //注册监听
    }

    /** 重置数据 */
    private void refreshMissions(){
        // Copies the manager's list into a plain list so it can be sorted; its original keys are
        // dropped.
        SparseArray<UploadMission> data = CoreManager.getCore(IUploadManager.class).getFrontUiList();
        List<UploadMission> missionList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            missionList.add(data.valueAt(i));
        }

        // Lists of zero or one mission skip sorting and are copied as they are.
        if (missionList.size() >= 2) {
            Collections.sort(missionList, new Comparator() {

                public int compare(Object lhs, Object rhs) {
                    return compareMissions((UploadMission) lhs, (UploadMission) rhs);
                }

                // Sort order: with both finish times, the newer finish comes first (finish times
                // 20 and 10 give 20.compareTo(10) > 0, so the mission finished at 10 goes after).
                // A finished mission goes after an unfinished one. Two unfinished missions go
                // oldest created first.
                public int compareMissions(UploadMission mission1, UploadMission mission2) {
                    // Stays 1 when either mission is null, or when neither has a finish time and a
                    // create time is missing.
                    int result = 1;
                    if (mission1 != null && mission2 != null) {//如果任务都有完成时间，则按完成时间倒序
                        if(mission1.getFinishTime() != null && mission2.getFinishTime() != null){
                            result = mission2.getFinishTime().compareTo(mission1.getFinishTime());
                        }else{
                            if(mission1.getFinishTime() != null && mission2.getFinishTime() == null) {
                                result = 1;
                            }else if(mission1.getFinishTime() == null && mission2.getFinishTime() != null) {
                                result = -1;
                            }else if(mission1.getFinishTime() == null && mission2.getFinishTime() == null){
                                //都没有有完成时间
                                if (mission1.getCreateTime() != null && mission2.getCreateTime() != null) {
                                    result = mission1.getCreateTime().compareTo(mission2.getCreateTime());
                                }
                            }
                        }
                    }
                    return result;
                }
            });
        }


        // Appending in ascending key order rebuilds the array keyed by sorted position. Assigning
        // the field once at the end swaps in the whole new array.
        SparseArray<UploadMission> array = new SparseArray();
        for (int i = 0; i < missionList.size(); i++) {
            UploadMission mss = missionList.get(i);
            array.append(i, mss);
        }
        missions = array;
    }


    @Override
    public int getCount() {
        // Guards the null case, though the constructor always fills missions before the list can
        // ask.
        return missions == null ? 0 : missions.size();
    }

    @Override
    public UploadMission getItem(int position) {
        // Position is used as a valueAt index, which only holds because refreshMissions keys the
        // array 0..n-1.
        return missions.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            ImageView imageView = (ImageView)v;
            TransferInfo info = (TransferInfo)imageView.getTag();
            int tag = info.getStatus();
            Long missionId = info.getId();

            if(tag == R.drawable.transfer_pause) { //暂停
                IUploadManager downloadManager = CoreManager.getCore(IUploadManager.class);
                try {
                    //暂停
                    downloadManager.pause(missionId);
                }catch (Exception e){
                    ToastUtils.show(context, "暂停失败" + e.getMessage());
                }

            }else if(tag == R.drawable.transfer_resume || tag == R.drawable.transfer_restart){ //恢复
                IUploadManager downloadManager = CoreManager.getCore(IUploadManager.class);
                try {
                    //开始
                    if(! downloadManager.resume(context, missionId, uploadConfig)){
                        ToastUtils.show(context, "恢复失败，任务可能已经恢复");
                        return;
                    }
                }catch (Exception e){
                    ToastUtils.show(context, "恢复失败" + e.getMessage());
                }

            }else{
                ToastUtils.show(context, "正在处理，请稍后");
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHelper holder = ViewHelper.get(context, convertView, parent, R.layout.list_item_upload_mission_v1, position);
        View item = holder.getConvertView();
        LinearLayout boxLayout = item.findViewById(R.id.item_upload_mission_box);
        CheckBox checkBox = item.findViewById(R.id.item_upload_mission_checkbox);
        ImageView imageView = (ImageView)item.findViewById(R.id.item_upload_mission_imageView);
        TextView missionNameText = (TextView)item.findViewById(R.id.item_upload_mission_name);
        TextView processText = (TextView)item.findViewById(R.id.item_upload_mission_item_status);
        TextView speedText = (TextView)item.findViewById(R.id.item_upload_mission_item_speed);
        ProgressBar missionProgress = (ProgressBar)item.findViewById(R.id.item_upload_mission_progress_bar);
        ImageView  btnView = item.findViewById(R.id.item_upload_mission_btn);

        // Rows are reused, so speed and progress are cleared here and shown again only for
        // uploading or active states.
        speedText.setText("");
        missionProgress.setVisibility(View.INVISIBLE);

        UploadMission mission = getItem(position);
        ResImageHelper.loadUploadMission(context, imageView, mission);
        if(mission != null) {
            missionNameText.setText(mission.getFileName());
            UploadUiStatus status = mission.getUiStatus();
            // Every status shows its description, except uploading, which is replaced by bytes
            // sent over total size plus the speed.
            processText.setText(status.getDesc());
            if(status == UploadUiStatus.uploading){
                processText.setText(mission.getReadableSizeStr(mission.getBytesTransferred()) + "/" + mission.getReadableSizeStr(mission.getSize()));
                speedText.setText(mission.getSpeedStr());
            }

            int tag = 0;
            // Four active states share the pause icon and show the progress bar.
            if(status == UploadUiStatus.uploading || status == UploadUiStatus.waiting || status == UploadUiStatus.init || status == UploadUiStatus.transcoding ){
                btnView.setImageResource(R.drawable.transfer_pause);
                int percent = (int)(mission.getPercent() * 100);
                // The multiply is done in long before dividing, and a zero size gives 0 instead of
                // a divide by zero. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = mission.getSize() == 0L ? 0 : (int)((mission.getBytesTransferred() * 100L) / mission.getSize());
                missionProgress.setProgress(progress);
                missionProgress.refreshDrawableState();

                missionProgress.setVisibility(View.VISIBLE);
                btnView.setVisibility(View.VISIBLE);
                tag = R.drawable.transfer_pause;
            }else if(status == UploadUiStatus.paused){
                btnView.setImageResource(R.drawable.transfer_resume);
                tag = R.drawable.transfer_resume;
                btnView.setVisibility(View.VISIBLE);
            }else if(status == UploadUiStatus.fail){
                btnView.setImageResource(R.drawable.transfer_restart);
                tag = R.drawable.transfer_restart;
                btnView.setVisibility(View.VISIBLE);
            }else{
                btnView.setTag(null);
                btnView.setVisibility(View.GONE);
            }

            // Captures the action chosen for the status at bind time. Clicks act on that status
            // until the row is bound again, even if the mission has moved on.
            final int btnIconRes = tag;
            // Replaced on every bind before setChecked runs below, so a reused checkbox writes to
            // this row's mission and not the one it showed before.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    mission.setSelected(checkBox.isChecked());
                }
            });

            // In edit mode a row click toggles selection. Otherwise a finished upload opens its
            // local file, and an unfinished one is paused or resumed according to btnIconRes.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UploadMission.isEditStatus()){
                        checkBox.setChecked(!checkBox.isChecked());
                        mission.setSelected(checkBox.isChecked());
                    }else {
                        if(mission.isUploaded()){ //已经完成
                            ResourceOpener.openLocalFile(context,
                                    mission.getFilePath(),
                                    mission.getFileName(),
                                    mission.getFileType(), false);
                        }else {
                            Long missionId = mission.getId();
                            if (btnIconRes == R.drawable.transfer_pause) { //暂停
                                IUploadManager downloadManager = CoreManager.getCore(IUploadManager.class);
                                try {
                                    //暂停
                                    downloadManager.pause(missionId);
                                } catch (Exception e) {
                                    ToastUtils.show(context, "暂停失败" + e.getMessage());
                                }

                            } else if (btnIconRes == R.drawable.transfer_resume || btnIconRes == R.drawable.transfer_restart) { //恢复
                                IUploadManager downloadManager = CoreManager.getCore(IUploadManager.class);
                                try {
                                    //开始
                                    if (!downloadManager.resume(context, missionId, uploadConfig)) {
                                        ToastUtils.show(context, "恢复失败，任务可能已经恢复");
                                        return;
                                    }
                                } catch (Exception e) {
                                    ToastUtils.show(context, "恢复失败" + e.getMessage());
                                }

                            } else {
                                ToastUtils.show(context, "正在处理，请稍后");
                            }
                        }
                    }
                }
            });

            // Same logic as the row click, with an early return after toggling in edit mode.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UploadMission.isEditStatus()){
                        checkBox.setChecked(!checkBox.isChecked());
                        mission.setSelected(checkBox.isChecked());
                        return;
                    }

                    if(mission.isUploaded()){ //已经完成
                        ResourceOpener.openLocalFile(context,
                                mission.getFilePath(),
                                mission.getFileName(),
                                mission.getFileType(), false);
                    }else {
                        Long missionId = mission.getId();
                        if (btnIconRes == R.drawable.transfer_pause) { //暂停
                            IUploadManager downloadManager = CoreManager.getCore(IUploadManager.class);
                            try {
                                //暂停
                                downloadManager.pause(missionId);
                            } catch (Exception e) {
                                ToastUtils.show(context, "暂停失败" + e.getMessage());
                            }

                        } else if (btnIconRes == R.drawable.transfer_resume || btnIconRes == R.drawable.transfer_restart) { //恢复
                            IUploadManager downloadManager = CoreManager.getCore(IUploadManager.class);
                            try {
                                //开始
                                if (!downloadManager.resume(context, missionId, uploadConfig)) {
                                    ToastUtils.show(context, "恢复失败，任务可能已经恢复");
                                    return;
                                }
                            } catch (Exception e) {
                                ToastUtils.show(context, "恢复失败" + e.getMessage());
                            }

                        } else {
                            ToastUtils.show(context, "正在处理，请稍后");
                        }
                    }

                }
            });

            // Edit mode is a static flag on UploadMission, shared by all rows. The box is shown
            // checked only in that mode, using the mission's saved selection.
            if(UploadMission.isEditStatus()){
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(mission.isSelected());
            }else{
                checkBox.setVisibility(View.GONE);
            }
        }

        return holder.getConvertView();
    }




    /**
     * Returns the field's current array itself. A later size change assigns a new array, so a kept
     * reference stops matching the list.
     */
    public SparseArray<UploadMission> getSparseArray() {
        return missions;
    }


    @Override
    public void notifyDataSetChanged() {
        // Callbacks may arrive off the main thread, so the empty-page check and the redraw are
        // posted to the main looper.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    if (missions.size() > 0) {
                        fragment.showNoDataPage(false);
                    } else {
                        fragment.showNoDataPage(true);
                    }
                    // Calls BaseAdapter's version directly, since calling this override again
                    // would only post another runnable.
                    UploadAdapterV1.super.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onUiListSizeChange(SparseArray<UploadMission> missionList, UploadMission mission) {
        // Rebuilds before posting so the redraw reads the new sorted array. Only size changes
        // re-sort, so the other callbacks keep rows where they are.
        refreshMissions();
        notifyDataSetChanged();
    }

    @Override
    public void onUiListStatusChange() {
        // Status changes only redraw. A mission that finishes keeps its place until the list size
        // next changes.
        notifyDataSetChanged();
    }

    @Override
    public void onUiListItemChange(UploadMission mission) {
        notifyDataSetChanged();
    }


    @Override
    public void onError(UploadMission mission, String e) {
        // The error text is not shown here. The row reflects the failure through its status on
        // redraw.
        notifyDataSetChanged();
    }

    @Override
    public void onPause(UploadMission mission) {

    }

    @Override
    public void onCompleted(UploadMission mission) {
        // Completion only redraws. The row's status then hides the button, and a click opens the
        // file.
        notifyDataSetChanged();
    }

}
