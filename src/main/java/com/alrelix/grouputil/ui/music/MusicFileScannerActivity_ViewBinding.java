/*
 * Binds MusicFileScannerActivity's four view fields from a root view and clears them on unbind.
 * Each lookup is required, so the layout must contain every id. No click listeners are installed
 * here.
 */
package com.alrelix.grouputil.ui.music;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;

public class MusicFileScannerActivity_ViewBinding implements Unbinder {
  private MusicFileScannerActivity target;

  public MusicFileScannerActivity_ViewBinding(MusicFileScannerActivity target) {
    // Uses the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public MusicFileScannerActivity_ViewBinding(MusicFileScannerActivity target, View source) {
    this.target = target;

    target.pullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.fileScanRecyclerView, "field \'pullLoadMoreRecyclerView\'", PullLoadMoreRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field \'progressBar\'", ProgressBar.class);
    target.btnScan = Utils.findRequiredViewAsType(source, R.id.btn_scan, "field \'btnScan\'", Button.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field \'mTitleBar\'", TitleBar.class);
  }

  @Override
  public void unbind() {
    MusicFileScannerActivity target = this.target;
    // Calling unbind a second time throws, as the first call cleared target before nulling the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullLoadMoreRecyclerView = null;
    target.progressBar = null;
    target.btnScan = null;
    target.mTitleBar = null;
  }
}
