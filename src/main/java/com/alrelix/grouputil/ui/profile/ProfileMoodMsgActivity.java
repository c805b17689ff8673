/*
 * Lets the user edit a mood message and hands it to ProfileEditActivity. A "complete" action on
 * the title bar checks the text length. Too long a text shows a toast; otherwise this screen
 * finishes and ProfileEditActivity starts with the text in the "profile_mood_msg" extra.
 */
package com.alrelix.grouputil.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

public class ProfileMoodMsgActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_mood_msg)
    EditText etMoodMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_mood_msg);
        // Must follow setContentView, since setupTitleBar dereferences the titleBar field right
        // away.
        setupTitleBar();
    }

    // 标题
    private void setupTitleBar() {
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        // The action object is built only on the first call, but addAction still runs on every
        // call to setupTitleBar.
        if (completeAction == null) {
            completeAction = new TitleBar.TitleBarAction(getString(R.string.acct_complete)) {

                @Override
                public void performAction(View view) {
                    String moodMsg = etMoodMsg.getText().toString();
                    // Length is counted in chars: 141 chars shows the toast and 140 passes; an
                    // empty message also takes the else branch and is sent as an empty string.
                    if (StringUtils2.isNotEmpty(moodMsg) && moodMsg.length() > 140) {
                        ToastUtils.show(ProfileMoodMsgActivity.this, "字数请勿超过140字");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("profile_mood_msg", moodMsg);
                        Intent intent = new Intent(ProfileMoodMsgActivity.this, ProfileEditActivity.class);
                        intent.putExtras(bundle);
                        finish();
                        startActivity(intent);
                    }
                }

                @Override
                public View.OnClickListener getClickListener() {
                    // No separate click listener is supplied, so performAction carries the
                    // behaviour.
                    return null;
                }
            };
        }
        titleBar.addAction(completeAction);
    }

     private TitleBar.TitleBarAction completeAction;
}
