/*
 * Lets the user rename a group, either handing the new name back to the calling screen or saving
 * it on the server. onCreate prefills the field from the launching intent and adds a confirm
 * action whose behaviour depends on the edit mode. In mode 1, an empty name is refused. Otherwise
 * a progress dialog opens and a save request goes out with a fixed transaction id. The two
 * annotated callbacks match that id, then close the dialog and either finish or show an error.
 */
package com.alrelix.grouputil.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.utils.StringUtils2;

public class EditGroupNameActivity extends BaseActivity {
    
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    TextView confirmView;

    @BindView(R.id.et_group_name)
    EditText etGroupName;

    @BindView(R.id.btn_clear_content)
    ImageButton btnClear;

    private int editMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_name);

        String groupName = getIntent().getStringExtra("groupName");
        editMode = getIntent().getIntExtra("editModeKey", 0);
        etGroupName.setText(groupName);
        // The caller must pass groupName: a missing extra gives null and length() throws.
        etGroupName.setSelection(groupName.length());
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_edit_group_name));

        String rightText = (editMode == 1) ? "修改" : "完成";
        confirmView = (TextView) titleBar.addAction(new TitleBar.TitleBarAction(rightText) {
            @Override
            public void performAction(View view) {

                String newGroupName = etGroupName.getText().toString();
                if(editMode == 1) {
                    // Only mode 1 checks for an empty name. In other modes even an empty string is
                    // returned to the caller.
                    if (StringUtils2.isEmpty(newGroupName)) {
                        toast("修改的群名不能为空");
                    } else {
                        GroupSettingInfo groupSettingInfo = GroupSettingInfo.getBasicRequestData(getGroupIdExtra());
                        groupSettingInfo.setGrp_name(newGroupName);
                        // A tap while the progress dialog is up sends no second request.
                        if (!getDialogManager().isDialogShowing()) {
                            getDialogManager().showProgressDialog(EditGroupNameActivity.this, "修改中，请稍后...");
                            // transaction id, matched again in the result callbacks
                            CoreManager.getCore(GroupMemberService.class).saveGroupSetting(1705181456, groupSettingInfo);
                        }
                    }
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("groupName", newGroupName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        confirmView.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field; nothing is saved or returned until confirm is
                // tapped.
                etGroupName.setText("");
            }
        });
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoSuc(int tid, GroupInfo group) {
        // Unlike the introduction editor, success sets no result before finishing, so a caller
        // started for result gets the default cancelled code and no new name.
        if(1705181456 == tid) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            toast("修改成功");
            finish();
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoFail(int tid, int errno, String message) {
        if(1705181456 == tid) {
            // The error toast appears only if the dialog was still up. Error -106 shows the
            // server's message; other codes show a generic retry text.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
                // for error -106 the server's own message is shown
                if(errno == -106) {
                    toast(message);
                }else {
                    toast("修改失败，请重试");
                }
            }
        }
    }
}
