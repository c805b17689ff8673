/*
 * Finds the activity's list view, join button and empty layout under a root view, and routes the
 * button's clicks to joinGroup. The title bar and header views are not bound here; the activity
 * looks them up itself in initViews. unbind clears every binding and may run only once.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;

public class GroupMusicReviewActivity_ViewBinding implements Unbinder {
  private GroupMusicReviewActivity target;

  private View joinGroupView;

  public GroupMusicReviewActivity_ViewBinding(GroupMusicReviewActivity target) {
    // Searching from the decor view means the layout must already be set, since a required view
    // that cannot be found throws.
    this(target, target.getWindow().getDecorView());
  }

  public GroupMusicReviewActivity_ViewBinding(final GroupMusicReviewActivity target, View source) {
    this.target = target;

    View view;
    target.mPullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.pullLoadMoreRecyclerView, "field 'mPullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_join_group, "field 'btnJoinGroup' and method 'joinGroup'");
    target.btnJoinGroup = Utils.castView(view, R.id.btn_join_group, "field 'btnJoinGroup'", Button.class);
    // Kept so unbind can remove the click listener.
    joinGroupView = view;
    // A debouncing listener, so a quick double tap calls joinGroup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.joinGroup();
      }
    });
    target.search_null_layout = Utils.findRequiredView(source, R.id.search_null_layout, "field 'search_null_layout'");
  }

  @Override
  public void unbind() {
    GroupMusicReviewActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullLoadMoreRecyclerView = null;
    target.btnJoinGroup = null;
    target.search_null_layout = null;

    joinGroupView.setOnClickListener(null);
    joinGroupView = null;
  }
}
