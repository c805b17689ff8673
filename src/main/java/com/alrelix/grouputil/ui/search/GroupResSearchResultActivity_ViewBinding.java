/*
 * Binds the three views that GroupResSearchResultActivity marks with @BindView by looking each one
 * up in a source view, and unbind nulls them again. No click listeners are attached here; the
 * activity sets up the title bar's back action itself.
 */
package com.alrelix.grouputil.ui.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class GroupResSearchResultActivity_ViewBinding implements Unbinder {
    private GroupResSearchResultActivity target;

    public GroupResSearchResultActivity_ViewBinding(GroupResSearchResultActivity target) {
        // Searches the window decor view, so the activity's layout must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public GroupResSearchResultActivity_ViewBinding(GroupResSearchResultActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar,"field 'titleBar'", TitleBar.class);
        target.lvSearchResult = Utils.findRequiredViewAsType(source, R.id.lv_search_result,"field 'lvSearchResult'", ListView.class);
        target.layoutResultArea = Utils.findRequiredViewAsType(source, R.id.layout_result_area,"field 'layoutResultArea'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GroupResSearchResultActivity target = this.target;
        // Stops a second unbind, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleBar = null;
        target.lvSearchResult = null;
        target.layoutResultArea = null;
    }
}
