/*
 * Looks up the title bar, tab strip and view pager of SystemMessageActivity by id in a source view
 * and stores them in the activity's fields; unbind clears them. The one-argument constructor
 * searches the window's decor view, and findRequiredViewAsType throws if an id is absent, so it
 * must run after the content view is set.
 */
package com.alrelix.grouputil.ui.message;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.PagerSlidingTabStrip;
import com.alrelix.grouputil.common.TitleBar;

public class SystemMessageActivity_ViewBinding implements Unbinder {
    private SystemMessageActivity target;

    public SystemMessageActivity_ViewBinding(SystemMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SystemMessageActivity_ViewBinding(SystemMessageActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SystemMessageActivity target = this.target;
        // Since target is nulled right after this check, a second unbind throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tabs = null;
        target.viewpager = null;
    }
}
