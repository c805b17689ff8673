/*
 * Lets the user pick a destination folder for a set of checked resources and move them there, or
 * create a new folder on the way. onCreate reads the checked list, the current parent node, the
 * file type and the group from the intent, then shows a MoveFileListFragment rooted at node 0.
 * getCurrentFragment takes the last fragment in the manager as the folder being viewed, and both
 * the move and create actions work on that fragment's node. Back pops the fragment back stack
 * before finishing, and cancel resets FileActivity's mode to NORMAL.
 */
package com.alrelix.grouputil.ui.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.fragment.MoveFileListFragment;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class MoveFileOperateActivity extends BaseActivity {

    @BindView(R.id.layout_move_operate)
    LinearLayout layoutMoveOperate;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;


    /**
     * 移动文件到这里
     */
    @BindView(R.id.btn_move_file_here)
    TextView moveHere;

    /**
     * 新建文件夹
     */
    @BindView(R.id.btn_create_new_folder)
    TextView createNewFolder;

    /**
     * 取消操作
     */
    @BindView(R.id.btn_cancel_operate)
    TextView cancelOperate;

    /**
     * 内容列表区域
     */
    @BindView(R.id.layout_fragment_container)
    FrameLayout contentContainer;
    /**
     * Must be present in the intent: its size is read for the button label and in onMoveHere.
     */
    private ArrayList<ResourceInfo> selectedItems;
    /**
     * Folder the checked items sit in now, used as the source of every move; 0 when absent.
     */
    private long parentNodeId;
    /**
     * Passed to the folder list fragment; 0 when absent.
     */
    private int fileType;
    private long groupId;
    private GroupResourceService groupClient = CoreManager.getCore(GroupResourceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_move_operate);
        selectedItems = (ArrayList<ResourceInfo>) getIntent().getSerializableExtra("checkedList");
        parentNodeId = getIntent().getLongExtra("parentNodeId", 0);
        fileType = getIntent().getIntExtra("fileType", 0);
        groupId = getIntent().getLongExtra("groupId", 0);
        initViews();
    }

    private  void initViews(){

        mTitleBar.setTitle(getString(R.string.group_tv_group_source_library));
        mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);
        // Back first pops a fragment if the stack holds any, and only closes the screen once the
        // stack is empty.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() != 0){
                    fm.popBackStack();
                }else{
                    finish();
                }
            }
        });

        // Example: three checked items give the label with (3).
        moveHere.setText("移动到这里("+selectedItems.size()+")");

        MoveFileListFragment fileListFragment = new MoveFileListFragment();
        Bundle bundle = new Bundle();
        // The browse starts at node 0, whatever parentNodeId is.
        bundle.putLong("nodeId", 0);
        bundle.putInt("fileType", fileType);
        bundle.putLong("groupId", groupId);
        fileListFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace leaves the root list as the only fragment in the container, and it is not added
        // to the back stack.
        transaction.replace(R.id.layout_fragment_container,fileListFragment);
        transaction.commit();
    }

    /**
     * 移动到当前这里
     */
    @OnClick(R.id.btn_move_file_here)
    void onMoveHere(){
        // Example: with 3 items and a destination equal to parentNodeId, the toast shows three
        // times and nothing moves. Otherwise each item gets one moveDirectory call from
        // parentNodeId to nodeId, flagged as a folder when its type equals FOLDER's id. The screen
        // stays open either way.
        long nodeId = getCurrentFragment().getNodeId();
        for (int i=0;i<selectedItems.size();i++){
            ResourceInfo resourceInfo = selectedItems.get(i);
            if(parentNodeId == nodeId ){
                toast(getString(R.string.group_resource_move_file_tip));
            }else{
                groupClient.moveDirectory(resourceInfo.getType() == FileTypeEnum.FOLDER.getId(), resourceInfo.getNodeId(), parentNodeId, nodeId);
            }
        }
    }

    /**
     * 新建文件夹
     */
    @OnClick(R.id.btn_create_new_folder)
    void onCreateNewFolder(){
        // The typed name goes to createFolder in the folder shown now; cancelling does nothing.
        getDialogManager().showInputDialog("新建文件夹", "", R.layout.layout_add_group_resource_dialog, new ConfirmDialog.InputCallback() {
            @Override
            public void onConfirm(String name) {
                createFolder(name);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 取消操作
     */
    @OnClick(R.id.btn_cancel_operate)
    void onCancelOperate(){
        // The static mode shared with FileActivity is reset before this screen closes.
        FileActivity.fileMode = FileActivity.Mode.NORMAL;
        this.finish();
    }


    /**
     * 创建新的文件夹
     */
    private void createFolder(String dirName) {
        // The new folder is created under the node of the folder being viewed, through the
        // fragment's own onCreateFolder.
        MoveFileListFragment currentFragment = getCurrentFragment();
        long nodeId = currentFragment.getNodeId();
        currentFragment.onCreateFolder(groupId,nodeId,dirName);
    }

    /**
     * 获取最后添加的Fragment
     */
    public MoveFileListFragment getCurrentFragment() {
        // Scans from the newest fragment and returns the first non-null one, or null when there
        // are none; every fragment in the manager is cast to MoveFileListFragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        MoveFileListFragment currentFragment = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            MoveFileListFragment fragment = (MoveFileListFragment) fragments.get(i);
            if (fragment != null ) {
                currentFragment = fragment;
                break;
            }
        }
        return currentFragment;
    }
}
