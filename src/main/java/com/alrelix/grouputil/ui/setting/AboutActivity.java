/*
 * Shows the about screen: a title bar whose back icon finishes the activity, a version label
 * assembled from fixed parts, and a service entry that opens a web page.
 */
package com.alrelix.grouputil.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil_core.UriConfig;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_version_num)
    TextView tvVersionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout; tvVersionNum is null before this call.
        ButterKnife.bind(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setImmersive(false);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("关于我们");

        // The four fixed parts are joined with hyphens into one label, with no hyphen after the
        // last part.
        StringBuilder sb = new StringBuilder();
        sb.append("grouputil").append("-");
        sb.append("1.3.4").append("-");
        sb.append(579).append("-");
        sb.append(1719493);
        tvVersionNum.setText(sb.toString());
    }

    /**
     * Bound to tv_service through ButterKnife; opens the in-app web view titled 关于 at the URL
     * taken from UriConfig.
     */
    @OnClick(R.id.tv_service)
    public void onClick() {
        ActivityNavigator
                .openWebView(this, "关于", UriConfig.getActivityPageUrl());
    }
}
