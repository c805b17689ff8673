/*
 * Wires GroupResSearchActivity to its layout under the ButterKnife Unbinder contract. The
 * constructor looks up thirteen views in a source view and stores them in the activity's fields.
 * It then finds five more views and gives each a debounced click listener that calls the
 * activity's onViewClicked with the clicked view. unbind undoes both steps, nulling the activity's
 * fields and detaching the listeners, and may run only once per binding.
 */
package com.alrelix.grouputil.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.EasyClearEditText;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class GroupResSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks this binding as already cleared.
     */
    private GroupResSearchActivity target;
    /**
     * The five click views are kept here only so unbind can remove their listeners; the activity
     * itself has no fields for them.
     */
    private View cancelView;
    private View actionView;
    private View videoActionView;
    private View picActionView;
    private View bookActionView;

    public GroupResSearchActivity_ViewBinding(GroupResSearchActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public GroupResSearchActivity_ViewBinding(final GroupResSearchActivity target, View source) {
        this.target = target;
        // Each required lookup throws if the id is absent from source or the view is not of the
        // given class; the quoted text names the field in that error.
        target.searchDefaultLayout = Utils.findRequiredViewAsType(source, R.id.search_default_layout,"field 'searchDefaultLayout'", RelativeLayout.class);
        target.inputEditText = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'inputEditText'", EasyClearEditText.class);

        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout,"field 'titleBarLayout'", RelativeLayout.class);
        target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
        target.networkErr = Utils.findRequiredViewAsType(source, R.id.network_err,"field 'networkErr'", RelativeLayout.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout,"field 'titleLayout'", RelativeLayout.class);
        target.lvSearchResult = Utils.findRequiredViewAsType(source, R.id.lv_search_result,"field 'lvSearchResult'", ListView.class);
        target.resultAreaLayout = Utils.findRequiredViewAsType(source, R.id.result_area_layout,"field 'resultAreaLayout'", LoadMoreListViewContainer.class);
        target.searchNullLayout = Utils.findRequiredViewAsType(source, R.id.search_null_layout,"field 'searchNullLayout'", RelativeLayout.class);
        target.searchNullImg = Utils.findRequiredViewAsType(source, R.id.search_null_img,"field 'searchNullImg'", ImageView.class);
        target.searchNullTag1 = Utils.findRequiredViewAsType(source, R.id.search_null_tag1,"field 'searchNullTag1'", TextView.class);
        target.searchNullTag2 = Utils.findRequiredViewAsType(source, R.id.search_null_tag2,"field 'searchNullTag2'", TextView.class);
        target.searchNullTag3 = Utils.findRequiredViewAsType(source, R.id.search_null_tag3,"field 'searchNullTag3'", TextView.class);
        // All five click views share one handler, so onViewClicked gets the clicked view and must
        // tell the five apart by it.
        cancelView = Utils.findRequiredView(source, R.id.search_cancel,"method 'onViewClicked'");
        // The debouncing listener drops clicks that arrive before the previous click has been
        // processed, so a quick double tap acts once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        actionView = Utils.findRequiredView(source, R.id.search_action,"method 'onViewClicked'");
        actionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });


        videoActionView = Utils.findRequiredView(source, R.id.search_video_action,"method 'onViewClicked'");
        videoActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        picActionView = Utils.findRequiredView(source, R.id.search_pic_action,"method 'onViewClicked'");
        picActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        bookActionView = Utils.findRequiredView(source, R.id.search_book_action,"method 'onViewClicked'");
        bookActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    @Override
    public void unbind() {
        GroupResSearchActivity target = this.target;
        // A second unbind finds target null here and throws, because the next line clears it on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.searchDefaultLayout = null;
        target.inputEditText = null;
        target.titleBarLayout = null;
        target.ivError = null;
        target.networkErr = null;
        target.titleLayout = null;
        target.lvSearchResult = null;
        target.resultAreaLayout = null;
        target.searchNullLayout = null;
        target.searchNullImg = null;
        target.searchNullTag1 = null;
        target.searchNullTag2 = null;
        target.searchNullTag3 = null;
        // Removing each listener releases the anonymous class that holds the activity, so the view
        // no longer keeps the activity reachable.
        cancelView.setOnClickListener(null);
        cancelView = null;
        actionView.setOnClickListener(null);
        actionView = null;
        videoActionView.setOnClickListener(null);
        videoActionView = null;

        picActionView.setOnClickListener(null);
        picActionView = null;
        bookActionView.setOnClickListener(null);
        bookActionView = null;
    }
}
