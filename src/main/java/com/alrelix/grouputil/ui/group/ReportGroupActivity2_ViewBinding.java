/*
 * Puts ReportGroupActivity2's list view and title bar into its fields by id and nulls them again
 * in unbind; it binds no click handlers, so unbind has no listeners to remove.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class ReportGroupActivity2_ViewBinding implements Unbinder {
    private ReportGroupActivity2 target;

    public ReportGroupActivity2_ViewBinding(ReportGroupActivity2 target) {
        // Searches the whole window, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ReportGroupActivity2_ViewBinding(ReportGroupActivity2 target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        ReportGroupActivity2 target = this.target;
        // A second unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.titleBar = null;
    }
}
