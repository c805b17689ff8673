/*
 * Looks up the title bar and the recycler view by id under a root view and assigns them to the
 * activity's fields. The one-argument constructor uses the window's decor view as the root, so it
 * only works after setContentView. unbind nulls both fields, and a second unbind throws
 * IllegalStateException.
 */
package com.alrelix.grouputil.ui.display;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class RecentFileDisplayActivity_ViewBinding implements Unbinder {
  private RecentFileDisplayActivity target;

  public RecentFileDisplayActivity_ViewBinding(RecentFileDisplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecentFileDisplayActivity_ViewBinding(RecentFileDisplayActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.rvRecentFile = Utils.findRequiredViewAsType(source, R.id.rv_recent_file, "field 'rvRecentFile'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecentFileDisplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rvRecentFile = null;
  }
}
