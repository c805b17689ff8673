/*
 * Binds the group-info screen's list view and title bar into EditGroupInfoActivity's fields, and
 * nulls them again on unbind. The two-argument constructor looks both views up under the given
 * root. The one-argument form uses the activity window's decor view as that root. A missing id or
 * a wrong view type fails at bind time.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class EditGroupInfoActivity_ViewBinding implements Unbinder {
    private EditGroupInfoActivity target;

    public EditGroupInfoActivity_ViewBinding(EditGroupInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditGroupInfoActivity_ViewBinding(EditGroupInfoActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.groupInfoListView, "field 'listView'", ListView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        EditGroupInfoActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.titleBar = null;
    }
}
