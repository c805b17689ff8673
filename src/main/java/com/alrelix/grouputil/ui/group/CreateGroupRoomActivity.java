package com.alrelix.grouputil.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.CommonConfig;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.utils.StringUtils2;

/**
 * Creates a group from a name and an introduction (the main screen's "create group" menu). The
 * group starts public, with join and invite type 0 (approval needed); on success its chat opens.
 */
public class CreateGroupRoomActivity extends BaseActivity {
    /** Transaction id matched again in the create callbacks. */
    private static final int CREATE_GROUP_TID = 1705190001;

    private TitleBar titleBar;
    private EditText etGroupName;
    private EditText etGroupIntroduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_room);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        etGroupName = (EditText) findViewById(R.id.et_group_name);
        etGroupIntroduce = (EditText) findViewById(R.id.et_group_introduce);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.menu_create_group));
        titleBar.addAction(new TitleBar.TitleBarAction("创建") {
            @Override
            public void performAction(View view) {
                createGroup();
            }
        });
    }

    private void createGroup() {
        String name = etGroupName.getText().toString().trim();
        // The name is trimmed, so one made only of spaces counts as empty.
        if (StringUtils2.isEmpty(name)) {
            toast("群名称不能为空");
            return;
        }
        String desc = etGroupIntroduce.getText().toString().trim();
        if (StringUtils2.isEmpty(desc)) {
            // An empty introduction is replaced by the default text, never sent empty.
            desc = CommonConfig.DEFAULT_GROUP_DESC;
        }
        // A visible dialog means a request is already pending, so a repeat tap sends nothing.
        if (!getDialogManager().isDialogShowing()) {
            getDialogManager().showProgressDialog(this, "创建中，请稍后...");
            // The empty strings and zeros give the public group with join and invite type 0
            // described above.
            CoreManager.getCore(GroupMemberService.class).createGroup(CREATE_GROUP_TID, getUid(), name, "", desc, "",
                    0, "", 0, 0);
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void onCreateGroupSuc(int tid, GroupInfo groupInfo) {
        // Create results for other transaction ids are ignored here.
        if (tid == CREATE_GROUP_TID) {
            // Checked first because the dialog may already be gone.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            toast("创建成功");
            ActivityNavigator.openGroupChat(this, groupInfo.getGid(), 0, false);
            // Finished so that back from the new chat skips this form.
            finish();
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void onCreateGroupFail(int tid, int result, String errorMsg) {
        if (tid == CREATE_GROUP_TID) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            // With no message from the server, a generic retry text is shown.
            toast(StringUtils2.isEmpty(errorMsg) ? "创建失败，请重试" : errorMsg);
        }
    }
}
