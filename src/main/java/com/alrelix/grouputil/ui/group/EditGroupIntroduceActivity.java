/*
 * Lets the user edit a group's introduction and either hands the text back to the calling screen
 * or saves it on the server. onCreate reads the mode and starting text from the launching intent,
 * prefills the field with a live counter and adds a confirm action to the title bar. In mode 1,
 * confirm opens a progress dialog and sends a save request tagged with a fixed transaction id. The
 * two annotated callbacks act only on results bearing that id. In any other mode, confirm returns
 * the text through setResult and finishes at once.
 */
package com.alrelix.grouputil.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.CommonConfig;
import com.alrelix.grouputil.common.TextCountWatcher;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;

public class EditGroupIntroduceActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    TextView confirmView;

    @BindView(R.id.et_group_introduce_count)
    TextView countView;

    @BindView(R.id.et_group_introduce)
    EditText groupIntroduce;

    /**
     * 1 means save on the server. Any other value, including the default 0 when the extra is
     * absent, means return the text to the caller.
     */
    private int editMode = 0;
    private boolean withinLimit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_introduce);
        editMode = getIntent().getIntExtra("editModeKey", 0);
        String intro = getIntent().getStringExtra("groupIntroduce");
        // The watcher gets the count view and the limit 140, so the counter follows each edit of
        // the field.
        groupIntroduce.addTextChangedListener(new TextCountWatcher(countView, 140));
        // The hint text counts as no introduction: the field starts empty and shows it only as a
        // hint. getStringExtra gives null when the extra is absent, so callers must always pass
        // groupIntroduce or this call throws.
        if(intro.equals(CommonConfig.GROUP_INTRODUCE_HINT)) {
            intro = "";
        }
        groupIntroduce.setText(intro);
        groupIntroduce.setHint(CommonConfig.GROUP_INTRODUCE_HINT);
        // Puts the cursor after the last character, for example at 12 for a 12-character
        // introduction.
        groupIntroduce.setSelection(intro.length());
        groupIntroduce.setTextColor(android.graphics.Color.BLACK);

        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_edit_group_introduce));

        String rightText = (editMode == 1) ? "修改" : "完成";
        confirmView = (TextView) titleBar.addAction(new TitleBar.TitleBarAction(rightText) {
            @Override
            public void performAction(View view) {
                if(withinLimit) {
                    if(editMode == 1) {
                        String intro = groupIntroduce.getText().toString();
                        GroupSettingInfo groupSettingInfo = GroupSettingInfo.getBasicRequestData(getGroupIdExtra());
                        groupSettingInfo.setDesc(intro);
                        // A tap while the progress dialog is already up sends no second request.
                        if (!getDialogManager().isDialogShowing()) {
                            getDialogManager().showProgressDialog(EditGroupIntroduceActivity.this, "修改中，请稍后...");
                            // transaction id, matched again in the result callbacks
                            CoreManager.getCore(GroupMemberService.class).saveGroupSetting(1705181516, groupSettingInfo);
                        }
                    }else {
                        Intent intent = new Intent();
                        String intro = groupIntroduce.getText().toString();
                        // The hint text itself is mapped to an empty string, matching the check in
                        // onCreate.
                        intent.putExtra("groupIntroduce", intro.equals(CommonConfig.GROUP_INTRODUCE_HINT) ? "" : intro);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else {
                    toast("群介绍不能超过140个字");
                }

            }
        });
        confirmView.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));


    }


    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoSuc(int tid, GroupInfo group) {
        // Only the result tagged with the same id passed to saveGroupSetting is handled. Any other
        // tid, such as the one EditGroupNameActivity uses, falls through untouched.
        if(1705181516 == tid) {
            Intent intent = new Intent();
            // The returned extra is the text now in the field, not the group object from the
            // server, with the hint text again mapped to empty.
            String intro = groupIntroduce.getText().toString();
            intent.putExtra("groupIntroduce", intro.equals(CommonConfig.GROUP_INTRODUCE_HINT) ? "" : intro);
            setResult(RESULT_OK, intent);
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            toast("修改成功");
            finish();
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoFail(int tid, int errno, String message) {
        if(1705181516 == tid) {
            // Both the dismissal and the error toast sit inside this check, so a failure arriving
            // while no dialog is showing passes with no message.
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
