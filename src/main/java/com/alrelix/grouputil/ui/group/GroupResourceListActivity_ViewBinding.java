/*
 * Finds the title bar under a root view and stores it in the activity, and clears it again on
 * unbind. unbind may run only once.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class GroupResourceListActivity_ViewBinding implements Unbinder {
    private GroupResourceListActivity target;

    public GroupResourceListActivity_ViewBinding(GroupResourceListActivity target) {
        // Searches from the decor view, so the layout must already be set, or the required title
        // bar is not found and an exception is thrown.
        this(target, target.getWindow().getDecorView());
    }

    public GroupResourceListActivity_ViewBinding(GroupResourceListActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        GroupResourceListActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
    }
}
