/*
 * Binding for YYPlayerActivity: the constructors find tv_video_title in the given view, by default
 * the window's decor view, and store it in tvVideoTitle. unbind clears that field and the stored
 * activity; a second unbind throws IllegalStateException.
 */
package com.alrelix.grouputil.ui.video;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

/**
 * Butterknife
 */

public class YYPlayerActivity_ViewBinding implements Unbinder {
    private YYPlayerActivity target;

    public YYPlayerActivity_ViewBinding(YYPlayerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public YYPlayerActivity_ViewBinding(YYPlayerActivity target, View source) {
        this.target = target;

        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        YYPlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVideoTitle = null;
    }
}
