package com.alrelix.grouputil_framework.popup.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelix.grouputil_framework.menu.action.ActionListener;
import com.alrelix.grouputil_framework.popup.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A small list of text items shown over {@code anchor} at a point; choosing one calls the
 * listener with its text and position and closes the menu.
 */
public class PopupMenu {

    private final Activity activity;
    private final View anchor;
    private final int x;
    private final int y;
    private final List<PopupMenuItem> items = new ArrayList<>();
    private ActionListener listener;
    private PopupWindow window;

    /**
     * x and y are offsets for showAtLocation with top-start gravity relative to the anchor's
     * window.
     */
    public PopupMenu(Activity activity, View anchor, int x, int y) {
        this.activity = activity;
        this.anchor = anchor;
        this.x = x;
        this.y = y;
    }

    public PopupMenu addItem(PopupMenuItem item) {
        items.add(item);
        return this;
    }

    public PopupMenu setOnItemClickListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds fresh views from the current items, so items added afterwards show only on the next
     * call.
     */
    public void show() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, Color.LTGRAY);
        background.setCornerRadius(dp(4));
        list.setBackground(background);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final String title = items.get(i).getTitle();
            TextView view = new TextView(activity);
            view.setText(title);
            view.setTextColor(Color.BLACK);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padH = dp(20);
            int padV = dp(10);
            view.setPadding(padH, padV, padH, padV);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the action runs. release() is triggered by that
                    // close, not by performAction.
                    dismiss();
                    if (listener != null) {
                        listener.performAction(title, index);
                    }
                }
            });
            list.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Focusable, so the window takes touches and the back key.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        // Outside-touch dismissal needs a background drawable; an empty GradientDrawable supplies
        // one and draws nothing.
        window.setBackgroundDrawable(new GradientDrawable());
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside taps and back, not only after a
                // choice.
                if (listener != null) {
                    listener.release();
                }
            }
        });
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }

    /**
     * Does nothing before show() or once the menu is closed.
     */
    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * dp(4) on a density-2.0 screen gives 8 px; the cast drops any fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
