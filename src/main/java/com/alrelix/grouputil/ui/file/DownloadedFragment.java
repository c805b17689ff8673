/*
 * Fragment page hosted by TransferActivity that lists missions through DownloadedAdapterV1. It
 * also shows a status bar that summarises active missions; tapping the bar opens
 * DownloadActivityV1. TransferActivity drives edit mode through onEdit and onReset, which show or
 * hide the select-all and delete buttons. The fragment registers itself with CoreManager at
 * construction and its adapter at view creation, and removes both in onDestroy. View updates from
 * outside are posted to a handler instead of touching views directly.
 */
package com.alrelix.grouputil.ui.file;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.file.adapter.DownloadedAdapterV1;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.math.BigDecimal;

public class DownloadedFragment extends BaseFragment implements TransferActivity.IEditMissionListener {

    RelativeLayout statusBar;
    TextView missionNameView;
    TextView missionProgressView;
    TextView missionNumView;
    TransferActivity transferActivity;
    DownloadCore downloadManager = null;
    DownloadedAdapterV1 adapter = null;
    LinearLayout btnGroup = null;
    ListView listView = null;
    RelativeLayout noDataView;
    View statusBarView;

    /**
     * Each mission event is reported as a toast naming the event, and onError adds the code and
     * message.
     */
    DownloadMissionListener downloadListener = new DownloadMissionListener() {

        @Override
        public void onInit(DownloadMission mission) {
            ToastUtils.show(getContext(),"onInit");
        }

        @Override
        public void onStart(DownloadMission mission) {
            ToastUtils.show(getContext(),"onStart");
        }

        @Override
        public void onComplete(DownloadMission mission, String blockPath) {
            ToastUtils.show(getContext(),"onComplete");
        }

        @Override
        public void onProcess(DownloadMission mission, float progress, long doneBytes, long bytesPerSecond) {
            ToastUtils.show(getContext(),"onProcess");
        }

        @Override
        public void onError(DownloadMission mission, int errorCode, String msg) {
            ToastUtils.show(getContext(),"onError" + errorCode + msg);
        }
    };

    /**
     * Registration happens before onCreateView has set any view field, and the fragment stays
     * registered until onDestroy.
     */
    public DownloadedFragment() {
        downloadManager = CoreManager.getCore(DownloadCore.class);
        CoreManager.addClient(this);

    }

    /**
     * Must be called before updateDownloadingStatusBar has any effect; until then, status updates
     * are dropped.
     */
    public void setActivity(TransferActivity activity){
        this.transferActivity = activity;
    }

    /**
     * Posts to the activity's handler, so the views are touched on that handler's thread. A count
     * below 1 hides the bar. Otherwise progress is treated as a fraction and shown as a percent
     * with one decimal: 0.25f becomes 25.00, is rounded to 25.0 and is shown as (25.0%).
     * BigDecimal(float) uses the exact binary value, so 0.1f gives 10.0000001…, which is shown as
     * 10.0; ties round toward zero.
     */
    public void updateDownloadingStatusBar(final int missionNum, final String missionName, final float progress) {
        if (this.transferActivity != null) {
            this.transferActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (missionNum < 1) {
                        statusBar.setVisibility(View.GONE);
                    } else {
                        missionNameView.setText(missionName);
                        missionNumView.setText("" + missionNum);
                        missionProgressView.setText("(" + new BigDecimal(progress).multiply(
                                new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "%)");
                        statusBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden view keeps its layout space. onCreateView
     * must have run first, or the posted runnable hits null views.
     */
    public void showNoDataPage(boolean show) {
        getBaseActivity().getHandler().post(new Runnable() {
            @Override
            public void run() {
                noDataView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                listView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both clients: the adapter added in onCreateView and this fragment added in the
        // constructor.
        CoreManager.removeClient(adapter);
        CoreManager.removeClient(this);
    }

    /**
     * Returns false both before onCreateView creates the adapter and when the adapter has no rows.
     */
    public boolean isHasData() {
        if (adapter == null || adapter.getCount() < 1)
            return false;
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // super.onCreateView supplies the root view. findViewById returns null for a missing id,
        // and several results are used right away, so a root lacking those ids fails here.
        View rootView =  super.onCreateView(inflater, container, savedInstanceState);
        statusBar = (RelativeLayout) rootView.findViewById(R.id.download_file_status_bar);
        missionNameView = (TextView) rootView.findViewById(R.id.download_file_status_bar_mission_name);
        missionProgressView = (TextView) rootView.findViewById(R.id.download_file_status_bar_mission_progress);
        missionNumView = (TextView) rootView.findViewById(R.id.download_file_status_bar_mission_num);
        // statusBarView aliases statusBar, and the click handler below is attached through it.
        statusBarView = statusBar;

        btnGroup = (LinearLayout) rootView.findViewById(R.id.download_file_ctrl_btn_group);
        btnGroup.setVisibility(View.GONE);

        TextView selectAll = (TextView) rootView.findViewById(R.id.download_file_ctrl_select_all_btn);
        TextView delSelected = (TextView) rootView.findViewById(R.id.download_file_ctrl_del_btn);
        listView = (ListView) rootView.findViewById(R.id.download_file_list);
        noDataView = (RelativeLayout) rootView.findViewById(R.id.no_data_content);
        adapter = new DownloadedAdapterV1(getContext(), this, downloadListener);
        CoreManager.addClient(adapter);
        listView.setAdapter(adapter);
        statusBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityOfClass(getContext(), DownloadActivityV1.class);
            }
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.setAllSelectStatus(true, true);
            }
        });
        delSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selected count only gates and words the dialog. With nothing selected, or a
                // null list, the user gets a toast and no dialog.
                int delNum = 0;
                DownloadCore  downloadCore = CoreManager.getCore(DownloadCore .class);
                final SparseArray<DownloadMission> missions = downloadCore.getFrontUiList(true);
                if (missions != null){
                    int size = missions.size();
                    for (int i = 0; i < size; i++) {
                        if (missions.valueAt(i).isSelected()){
                            delNum++;
                        }
                    }
                }

                if (delNum == 0){
                    toast("请先选择要删除的任务");
                    return;
                }

                final DownloadCore  finalDownloadCore = downloadCore;
                final int finalDelNum = delNum;
                getDialogManager().showOkCancelDialog("确定删除" + finalDelNum + "个任务？", true, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onOk() {
                        // Walks the same SparseArray captured before the dialog but rereads
                        // isSelected, so a mission deselected in the meantime is skipped. Each
                        // selected mission is deleted by id and counted as a success or a failure.
                        // For example, 3 selected with 2 deletions succeeding gives a message of 3
                        // attempted and 2 succeeded, followed by 1 failed.
                        if (missions != null) {
                            int size = missions.size();
                            String msg;
                            int delNum = 0;
                            int failNum = 0;
                            for (int i = 0; i < size; i++) {
                                DownloadMission mission = missions.valueAt(i);
                                if (mission.isSelected()) {
                                    if (finalDownloadCore.delete(mission.getId())) {
                                        delNum++;
                                    } else {
                                        failNum++;
                                    }
                                }
                            }

                            msg = "执行删除" + (delNum + failNum) + "个任务,成功" + delNum + "个";
                            // only selected missions count as failures
                            if (failNum > 0) {
                                msg += ",失败" + failNum + "个.";
                            }
                            ToastUtils.show(getContext(),msg);
                        }
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_downloaded_v1;
    }

    @Override
    public void onEdit(TransferActivity activity) {
        // The adapter is refreshed so the rows redraw when edit mode starts, and then the buttons
        // appear. onReset only hides the buttons and does not refresh the list.
        adapter.notifyDataSetChanged();
        btnGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReset(TransferActivity activity) {
        btnGroup.setVisibility(View.GONE);
    }
}
