/*
 * Fills SearchActivity's sixteen view fields from a source view under the ButterKnife Unbinder
 * contract, and unbind clears them again. No listeners are attached here. The cancel and search
 * controls are bound only as fields, a RelativeLayout and a TextView, so any click handling for
 * them must be set up by the activity. unbind may be called once; a later call throws.
 */
package com.alrelix.grouputil.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.EasyClearEditText;
import com.alrelix.grouputil.widget.FlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings are already gone.
     */
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the decor view as the root, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different class; the quoted
        // text names the field in that error.
        target.searchCancel = Utils.findRequiredViewAsType(source, R.id.search_cancel, "field 'searchCancel'", RelativeLayout.class);
        target.inputEditText = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'inputEditText'", EasyClearEditText.class);
        target.searchAction = Utils.findRequiredViewAsType(source, R.id.search_action, "field 'searchAction'", TextView.class);
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout,"field 'titleBarLayout'", RelativeLayout.class);
        target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
        target.networkErr = Utils.findRequiredViewAsType(source, R.id.network_err,"field 'networkErr'", RelativeLayout.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout,"field 'titleLayout'", RelativeLayout.class);
        target.lvSearchResult = Utils.findRequiredViewAsType(source, R.id.lv_search_result,"field 'lvSearchResult'", ListView.class);
        target.layoutResultArea = Utils.findRequiredViewAsType(source, R.id.layout_result_area,"field 'layoutResultArea'", LinearLayout.class);
        target.hotSearchTv = Utils.findRequiredViewAsType(source, R.id.hot_search_tv,"field 'hotSearchTv'", TextView.class);
        // Bound as the app's FlowLayout, so the layout must declare that class for this id or the
        // lookup throws.
        target.hotSearchLayout = Utils.findRequiredViewAsType(source, R.id.hot_search_layout,"field 'hotSearchLayout'", FlowLayout.class);
        target.hotSearchTag = Utils.findRequiredViewAsType(source, R.id.hot_search_tag,"field 'hotSearchTag'", TextView.class);
        target.lvSearchHistory = Utils.findRequiredViewAsType(source, R.id.lv_search_history, "field 'lvSearchHistory'", ListView.class);
        target.layoutHistoryArea = Utils.findRequiredViewAsType(source, R.id.layout_history_area,"field 'layoutHistoryArea'", LinearLayout.class);
        target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content,"field 'searchContent'", RelativeLayout.class);

        target.searchNullLayout = Utils.findRequiredViewAsType(source, R.id.search_null_layout,"field 'searchNullLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a repeated unbind fail at the check above.
        this.target = null;

        target.searchCancel = null;
        target.inputEditText = null;
        target.searchAction = null;
        target.titleBarLayout = null;
        target.ivError = null;
        target.networkErr = null;
        target.titleLayout = null;
        target.lvSearchResult = null;
        target.layoutResultArea = null;
        target.hotSearchTv = null;
        target.hotSearchLayout = null;
        target.hotSearchTag = null;
        target.lvSearchHistory = null;
        target.layoutHistoryArea = null;
        target.searchContent = null;
        // Every field set in the constructor is nulled here, so the activity holds no views after
        // unbind.
        target.searchNullLayout = null;

    }
}
