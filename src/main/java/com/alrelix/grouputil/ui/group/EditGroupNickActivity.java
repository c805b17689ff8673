/*
 * Shows a group-nickname screen whose onCreate sets up only the title bar: a back icon whose click
 * finishes the activity, and a title read from string resources.
 */
package com.alrelix.grouputil.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;

public class EditGroupNickActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.et_group_nick)
    EditText etGroupNick;

    @BindView(R.id.btn_clear_content)
    ImageButton btnClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_nick);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing sets no result, so a caller started for result receives the default
                // cancelled code.
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_edit_group_nick));
    }


}
