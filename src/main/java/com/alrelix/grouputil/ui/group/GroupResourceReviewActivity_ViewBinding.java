/*
 * Binds GroupResourceReviewActivity's recycler, empty view and join button from the layout, and
 * routes clicks on the button to joinGroup through a debouncing listener. unbind clears the three
 * fields and the click listener, and can run only once: a second call throws
 * IllegalStateException.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;

public class GroupResourceReviewActivity_ViewBinding implements Unbinder {
  private GroupResourceReviewActivity target;

  /**
   * Kept so that unbind can remove the click listener after the activity's fields are cleared.
   */
  private View btnJoinGroupView;

  public GroupResourceReviewActivity_ViewBinding(GroupResourceReviewActivity target) {
    // With no root given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public GroupResourceReviewActivity_ViewBinding(final GroupResourceReviewActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.pullLoadMoreRecyclerView, "field 'mPullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
    target.search_null_layout = Utils.findRequiredView(source, R.id.search_null_layout, "field 'search_null_layout'");
    // One lookup serves both the field and the click method, so a missing id reports both in its
    // error.
    view = Utils.findRequiredView(source, R.id.btn_join_group, "field 'btnJoinGroup' and method 'joinGroup'");
    target.btnJoinGroup = Utils.castView(view, R.id.btn_join_group, "field 'btnJoinGroup'", Button.class);
    btnJoinGroupView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not send two join requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinGroup();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local first because the field is nulled before the views are released.
    GroupResourceReviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullLoadMoreRecyclerView = null;
    target.search_null_layout = null;
    target.btnJoinGroup = null;

    btnJoinGroupView.setOnClickListener(null);
    btnJoinGroupView = null;
  }
}
