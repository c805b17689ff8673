/*
 * Manages in-progress downloads through the DownloadCore instance obtained from CoreManager.
 * Title-bar actions toggle an edit mode that shows the select-all and delete buttons, and the mode
 * is mirrored into DownloadCore through changeSelectEditStatus. One button starts or pauses all
 * missions and flips its own label to record which action comes next. Edit mode is switched off
 * both on creation and in finish.
 */
package com.alrelix.grouputil.ui.file;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.file.adapter.DownloadAdapterV1;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.BatchResult;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.ToastUtils;

public class DownloadActivityV1  extends BaseActivity {
    @BindView(R.id.download_file_list)
    ListView listView;

    @BindView(R.id.download_file_ctrl_deal_all)
    TextView dealAll;

    @BindView(R.id.download_file_ctrl_btn_group)
    LinearLayout btnGroup;

    @BindView(R.id.download_file_ctrl_select_all_btn)
    TextView selectAll;

    @BindView(R.id.download_file_ctrl_del_btn)
    TextView delSelected;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    DownloadCore downloadManager;

    DownloadAdapterV1 adapter = null;

    TextView completeButton;

    ImageView editButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_v1);

        downloadManager = CoreManager.getCore(DownloadCore.class);
        // Edit mode starts off in the core before any view exists. This class passes false as the
        // first argument to the core's selection calls, where DownloadedFragment passes true to
        // setAllSelectStatus and getFrontUiList.
        downloadManager.changeSelectEditStatus(false, false);

        initViews();
    }

    private void initViews() {
        titleBar.setTitle("下载管理");
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadActivityV1.this.finish();
            }
        });

        dealAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The button's label is the only record of state. If it shows the start-all label,
                // all missions are resumed and it switches to the pause-all label, and the reverse
                // happens for pause. Any other text makes the click do nothing; each branch toasts
                // the BatchResult's toString.
                String text = tv.getText().toString();
                if (text.equals("全部开始")){
                    BatchResult batchResult = downloadManager.resumeAll(DownloadActivityV1.this,null);
                    tv.setText("全部暂停");
                    ToastUtils.show(DownloadActivityV1.this,"全部开始"+batchResult.toString());
                } else if (text.equals("全部暂停")){
                    BatchResult batchResult = downloadManager.pauseAll();
                    tv.setText("全部开始");
                    ToastUtils.show(DownloadActivityV1.this,"全部暂停"+batchResult.toString());
                }
            }
        });

        // This handler reads completeButton, which is only assigned below. That works because the
        // handler runs on a click, after both actions have been added.
        editButton = (ImageView) titleBar.addAction(new TitleBar.IconAction(R.drawable.group_item_nav_edit){

            @Override
            public void performAction(View v) {
                editButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
                downloadManager.changeSelectEditStatus(false, true);
                btnGroup.setVisibility(View.VISIBLE);
            }
        });
        completeButton = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View v) {
                editButton.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.GONE);
                downloadManager.changeSelectEditStatus(false, false);
                btnGroup.setVisibility(View.GONE);
            }
        });
        // Edit mode starts hidden: the complete action and the button group stay invisible until
        // the edit icon is tapped.
        completeButton.setTextColor(Color.WHITE);
        completeButton.setVisibility(View.GONE);
        btnGroup.setVisibility(View.GONE);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager.setAllSelectStatus(false, true);
            }
        });
        delSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count comes from the core's list before the dialog opens and only words the
                // prompt. deleteSelected in onOk acts on whatever is selected when the user
                // confirms. A null list gives a count of 0, and the dialog still appears.
                int delNum = 0;
                SparseArray<DownloadMission> taskList = downloadManager.getFrontUiList(false);
                if (taskList != null){
                    int size = taskList.size();
                    for (int i = 0; i < size; i++) {
                        if (taskList.valueAt(i).isSelected()){
                            delNum++;
                        }
                    }
                }

                getDialogManager().showOkCancelDialog("确定删除"+delNum+"个下载任务？", true, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onOk() {
                        BatchResult batchResult = downloadManager.deleteSelected();
                        ToastUtils.show(DownloadActivityV1.this,batchResult.toString());
                    }
                });
            }
        });

        CoreManager.addClient(this);

        // downloadListener is set by a field initializer, so it is already non-null when it is
        // passed here.
        adapter = new DownloadAdapterV1(getApplicationContext(), this, downloadListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        // Resetting here means edit mode is cleared whenever the screen closes through finish,
        // including the title-bar back action.
        downloadManager.changeSelectEditStatus(false, false);
        super.finish();
    }

    /**
     * Only completion and error give feedback, as toasts on the application context; init, start
     * and progress events do nothing.
     */
    DownloadMissionListener downloadListener = new DownloadMissionListener() {

        @Override
        public void onInit(DownloadMission mission) {
        }

        @Override
        public void onStart(DownloadMission mission) {
        }

        @Override
        public void onComplete(DownloadMission mission, String blockPath) {
            ToastUtils.show(getApplicationContext(),mission.getFileName()+"下载完成");
        }

        @Override
        public void onProcess(DownloadMission mission, float progress, long doneBytes, long bytesPerSecond) {
        }

        @Override
        public void onError(DownloadMission mission, int errorCode, String msg) {
            ToastUtils.show(getApplicationContext(),"下载失败(" + msg + ")");
        }
    };

}
