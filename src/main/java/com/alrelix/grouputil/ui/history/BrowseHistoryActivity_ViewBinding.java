/*
 * Connects BrowseHistoryActivity's annotated fields and click handler to the views in its layout.
 * The constructor looks up each required view, stores it in the activity's field and sends clicks
 * on the select-all and delete views to clickDel. unbind reverses this by nulling the fields and
 * removing the listeners.
 */
package com.alrelix.grouputil.ui.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;

public class BrowseHistoryActivity_ViewBinding implements Unbinder {
  private BrowseHistoryActivity target;

  private View selectAllView;

  private View historyDelView;

  public BrowseHistoryActivity_ViewBinding(BrowseHistoryActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public BrowseHistoryActivity_ViewBinding(final BrowseHistoryActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws, and the quoted description names the field
    // in the error.
    target.mPullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.pull_view_browse_history, "field 'mPullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
    target.noDataPage = Utils.findRequiredViewAsType(source, R.id.layout_history_no_data_content, "field 'noDataPage'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.layoutHistoryDel = Utils.findRequiredViewAsType(source, R.id.layout_history_del, "field 'layoutHistoryDel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_history_del, "field 'tv_history_del' and method 'clickDel'");
    target.tv_history_del = Utils.castView(view, R.id.tv_history_del, "field 'tv_history_del'", TextView.class);
    // Kept so unbind can detach its listener.
    historyDelView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a double tap calls clickDel
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history_select_all, "method 'clickDel'");
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDel(v);
      }
    });
  }

  @Override
  public void unbind() {
    BrowseHistoryActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullLoadMoreRecyclerView = null;
    target.noDataPage = null;
    target.titleBar = null;
    target.layoutHistoryDel = null;
    target.tv_history_del = null;

    historyDelView.setOnClickListener(null);
    historyDelView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
  }
}
