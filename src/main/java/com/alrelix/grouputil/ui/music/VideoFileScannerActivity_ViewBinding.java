/*
 * Binds the activity's four annotated view fields to views found by layout id, and clears them
 * again on unbind. Each lookup must find a view of the stated type, and the bindings can be
 * cleared only once.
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

public class VideoFileScannerActivity_ViewBinding implements Unbinder {
  private VideoFileScannerActivity target;

  public VideoFileScannerActivity_ViewBinding(VideoFileScannerActivity target) {
    // Looks up views in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoFileScannerActivity_ViewBinding(VideoFileScannerActivity target, View source) {
    this.target = target;

    target.pullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.fileScanRecyclerView, "field 'pullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.btnScan = Utils.findRequiredViewAsType(source, R.id.btn_scan, "field 'btnScan'", Button.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    VideoFileScannerActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullLoadMoreRecyclerView = null;
    target.progressBar = null;
    target.btnScan = null;
    target.mTitleBar = null;
  }
}
