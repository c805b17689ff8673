/*
 * Binds the four view fields of SearchMoreResultActivity to their layout views and clears them
 * again on unbind.
 */
package com.alrelix.grouputil.ui.search;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SearchMoreResultActivity_ViewBinding implements Unbinder {
    private SearchMoreResultActivity target;

    public SearchMoreResultActivity_ViewBinding(SearchMoreResultActivity target) {
        // Looks the views up from the window's decor view, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    public SearchMoreResultActivity_ViewBinding(SearchMoreResultActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, naming the
        // field in the message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", ListView.class);
        target.loadMoreListViewContainer = Utils.findRequiredViewAsType(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'", LoadMoreListViewContainer.class);
        target.loadMoreListViewPtrFrame = Utils.findRequiredViewAsType(source, R.id.load_more_list_view_ptr_frame, "field 'loadMoreListViewPtrFrame'", PtrClassicFrameLayout.class);
    }

    @Override
    public void unbind() {
        SearchMoreResultActivity target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.list = null;
        target.loadMoreListViewContainer = null;
        target.loadMoreListViewPtrFrame = null;
    }
}
