/*
 * Connects NovelFragment to its inflated layout: the constructor finds the view with id
 * groupResourceRecyclerView in source and stores it in the fragment's mPullLoadMoreRecyclerView,
 * and unbind clears that field again.
 */
package com.alrelix.grouputil.ui.group.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;

public class NovelFragment_ViewBinding implements Unbinder {
  private NovelFragment target;

  public NovelFragment_ViewBinding(NovelFragment target, View source) {
    this.target = target;

    target.mPullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.groupResourceRecyclerView, "field 'mPullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
  }

  @Override
  public void unbind() {
    NovelFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullLoadMoreRecyclerView = null;
  }
}
