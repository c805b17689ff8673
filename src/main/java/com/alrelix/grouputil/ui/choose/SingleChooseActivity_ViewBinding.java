/*
 * Binds ten views of SingleChooseActivity's layout to that activity's fields: the title bar, the
 * contact list with its index scroller and status layout, the search box, input, results and
 * empty-search text, and the no-data and has-data pages. Each lookup goes through ButterKnife's
 * findRequired helpers, so a missing id or wrong view type fails at bind time. No click handlers
 * are wired here, so unbind only nulls the same ten fields and marks the binding cleared.
 */
package com.alrelix.grouputil.ui.choose;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.StatusLayout;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.widget.IndexScroller;

public class SingleChooseActivity_ViewBinding implements Unbinder {
    private SingleChooseActivity target;

    /**
     * With no source view given, the activity's decor view is the root for every lookup.
     */
    public SingleChooseActivity_ViewBinding(SingleChooseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SingleChooseActivity_ViewBinding(SingleChooseActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contactListview = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'contactListview'", ListView.class);
        target.indexScroller = Utils.findRequiredViewAsType(source, R.id.indexScroller, "field 'indexScroller'", IndexScroller.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
        // searchViewPageBox and hasDataPageView are bound as plain Views with no type check,
        // unlike the typed lookups around them.
        target.searchViewPageBox = Utils.findRequiredView(source, R.id.single_choose_search_data_page_box, "field 'searchViewPageBox'");
        target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
        target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", ListView.class);
        target.emptySearch = Utils.findRequiredViewAsType(source, R.id.empty_search, "field 'emptySearch'", TextView.class);
        target.noDataPageView = Utils.findRequiredViewAsType(source, R.id.contact_no_data, "field 'noDataPageView'", TextView.class);
        target.hasDataPageView = Utils.findRequiredView(source, R.id.single_choose_dataPage, "field 'hasDataPageView'");
    }

    @Override
    public void unbind() {
        SingleChooseActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
        target.contactListview = null;
        target.indexScroller = null;
        target.statusLayout = null;
        target.searchViewPageBox = null;
        target.searchInput = null;
        target.searchResult = null;
        target.emptySearch = null;
        target.noDataPageView = null;
        target.hasDataPageView = null;
    }
}
