/*
 * Shows the download manager screen, which lists unfinished download missions through
 * DownloadAdapterV2 and drives them through the shared DownloadCore. The core's edit status is
 * switched off on create and on finish, and the title-bar edit/done actions toggle it on and off.
 * The deal-all button keeps no separate state: its own label decides whether the next click
 * resumes or pauses everything. In edit mode, the select-all and delete buttons work on the
 * isSelected() flag of each mission in the core's front UI list.
 */
package com.alrelix.grouputil.ui.file.download;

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
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.BatchResult;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.ToastUtils;

/**
 * 下载管理界面：展示未完成的下载任务，支持全部开始/全部暂停，以及编辑模式下的全选和删除。
 */
public class DownloadActivityV2 extends BaseActivity {
    @BindView(R.id.download_file_list)
    ListView listView;

    /**
     * 一键开始／一键暂停
     */
    @BindView(R.id.download_file_ctrl_deal_all)
    TextView dealAll;

    /**
     * 右上角，退出"编辑状态"
     */
    TextView doneButton;

    /**
     * 右上角，进入"编辑状态"
     */
    ImageView editButton;

    /**
     * 编辑模式下："全选"/"删除"
     */
    @BindView(R.id.download_file_ctrl_btn_group)
    LinearLayout btnGroup;
    @BindView(R.id.download_file_ctrl_select_all_btn)
    TextView selectAll;
    @BindView(R.id.download_file_ctrl_del_btn)
    TextView delSelected;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Created in initViews with the application context, this activity (whose Handler the adapter
     * posts refreshes to) and a null mission listener.
     */
    DownloadAdapterV2 adapter = null;

    /**
     * Assigned in onCreate before initViews; every click handler and finish() read it, so it must
     * be set before any of them can run.
     */
    DownloadCore downloadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_v2);

        //设置为非编辑状态
        downloadManager = CoreManager.getCore(DownloadCore.class);
        // Start with edit mode off, so no checkboxes or select/delete buttons show whatever state
        // an earlier screen left in the core.
        downloadManager.changeSelectEditStatus(false, false);

        initViews();
    }

    private void initViews() {
        titleBar.setTitle("下载管理");
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dealAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the only record of what the next click does; any text other than
                // the two exact strings makes the click do nothing.
                TextView tv = (TextView) v;
                String text = tv.getText().toString();
                if (text.equals("全部开始")) {
                    // Example: the label reads "全部开始", so every mission is resumed with no
                    // listener, the label flips to "全部暂停", and the toast shows the BatchResult
                    // text.
                    BatchResult br = downloadManager.resumeAll(DownloadActivityV2.this, null);
                    tv.setText("全部暂停");
                    ToastUtils.show(DownloadActivityV2.this, "全部开始" + br.toString());
                } else if (text.equals("全部暂停")) {
                    BatchResult br = downloadManager.pauseAll();
                    tv.setText("全部开始");
                    ToastUtils.show(DownloadActivityV2.this, "全部暂停" + br.toString());
                }
            }
        });

        // addAction returns the view it created; both action callbacks read editButton and
        // doneButton, which are assigned by the time a user can click.
        editButton = (ImageView)titleBar.addAction(new TitleBar.IconAction(R.drawable.group_item_nav_edit) {
            @Override
            public void performAction(View v) {
                editButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                downloadManager.changeSelectEditStatus(false, true);

                btnGroup.setVisibility(View.VISIBLE);
            }
        });
        doneButton = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View v) {
                editButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                downloadManager.changeSelectEditStatus(false, false);

                btnGroup.setVisibility(View.GONE);
            }
        });

        //设置标题栏的完成按钮为：白色
        doneButton.setTextColor(Color.WHITE);
        // The done action starts hidden, so only the edit icon shows until edit mode is entered.
        doneButton.setVisibility(View.GONE);
        //隐藏"全选"／"删除"
        btnGroup.setVisibility(View.GONE);

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only marks the missions in the core; the screen does not refresh anything itself
                // here.
                downloadManager.setAllSelectStatus(false, true);
            }
        });

        //删除
        delSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the selected missions only for the dialog text; if the core returns no
                // list, size and count stay 0 and the dialog still opens.
                int count = 0;
                SparseArray<DownloadMission> uiList = downloadManager.getFrontUiList(false);
                int size = 0;
                if (uiList != null) {
                    size = uiList.size();

                    for (int i = 0; i < size; i++) {
                        if (uiList.valueAt(i).isSelected()) {
                            count++;
                        }
                    }
                }

                // Nothing is deleted until the user confirms; the core's deleteSelected picks what
                // to remove, independent of the count shown.
                getDialogManager().showConfirmDialog("确定删除" + count + "个上传任务？", true, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        //执行删除动作
                        BatchResult br = downloadManager.deleteSelected();
                        ToastUtils.show(DownloadActivityV2.this, br.toString());
                    }
                });
            }
        });

        CoreManager.addClient(this);
        // The adapter registers itself with CoreManager in its constructor, after this activity
        // has registered on the line above.
        adapter = new DownloadAdapterV2(getApplicationContext(), this, null);
        listView.setAdapter(adapter);
    }

    /**
     * Covers every exit that goes through finish, including the title-bar back arrow, so the core
     * does not keep edit mode after the screen closes.
     */
    @Override
    public void finish() {
        //finish时候，恢复非编辑状态
        downloadManager.changeSelectEditStatus(false, false);
        super.finish();
    }

}
