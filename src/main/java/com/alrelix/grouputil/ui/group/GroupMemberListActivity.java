/*
 * Shows the activity_group_member_list layout and does nothing more: it binds no views and loads
 * no data.
 */
package com.alrelix.grouputil.ui.group;

import android.os.Bundle;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;

public class GroupMemberListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
    }
}
