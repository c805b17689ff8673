package com.alrelix.grouputil_framework.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Sets {@code listener} on the group and on every view inside it, at any depth, so a tap
     * anywhere in it reaches the listener.
     */
    public static void setClickListenerForAll(ViewGroup group, View.OnClickListener listener) {
        if (group == null) {
            return;
        }
        // setOnClickListener also makes each view clickable, so a tap lands on the deepest view,
        // which now carries the same listener. Any listener a view had before is replaced.
        group.setOnClickListener(listener);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setClickListenerForAll((ViewGroup) child, listener);
            } else {
                child.setOnClickListener(listener);
            }
        }
    }

    public static void bindClick(ViewGroup group, View.OnClickListener listener) {
        setClickListenerForAll(group, listener);
    }
}
