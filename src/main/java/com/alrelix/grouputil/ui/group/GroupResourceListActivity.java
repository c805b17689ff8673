/*
 * Screen whose title bar carries a custom title view: tapping that title drops down a popup of
 * resource types just below it, and the back button opens a dialog instead of closing the screen.
 * The view binding runs first in onCreate, because the title bar it fills is used right after.
 */
package com.alrelix.grouputil.ui.group;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;

@SuppressWarnings("unused")
public class GroupResourceListActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_resource_list);
        ButterKnife.bind(this);

        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_resource_title, null);
        mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupResourceListActivity.this);
                builder.setView(new EditText(GroupResourceListActivity.this));
                // Back does not finish here; it shows the dialog manager's confirm dialog with no
                // click listener, and the cast fixes the type of that null argument.
                getDialogManager().showDialog("test标题", "test标题1", "test标题3", (ConfirmDialog.OnDialogClickListener) null);
            }
        });
        mTitleBar.setCustomTitle(getLayoutInflater().inflate(R.layout.layout_resource_title, null));
        mTitleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopup(v);
            }
        });
    }

    /***
     * show popup to display different types of resources
     * */
    private void showTypePopup(View v) {
        Context ctx = getApplicationContext();
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.layout_group_type_popup, null, false);
        // The last argument makes the popup focusable, so it takes key input and touches outside
        // it can close it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.anim.anim_dialog_push_up);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets every touch reach the popup's own handling.
                return false;
            }
        });
        // A transparent background is set because, without one, older platform versions do not
        // close the popup on an outside touch.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored below the tapped title and shifted 50 pixels to the right.
        popupWindow.showAsDropDown(v, 50, 0);
    }
}
