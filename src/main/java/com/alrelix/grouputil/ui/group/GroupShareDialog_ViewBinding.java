/*
 * Wires the three options of GroupShareDialog to onGroupAppShare, onThirdPartyShare and cancel
 * through debouncing click listeners; unlike the activity bindings, it binds no fields. Each view
 * is kept so that unbind can remove its listener, and unbind may run only once.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class GroupShareDialog_ViewBinding implements Unbinder {
  private GroupShareDialog target;

  /**
   * The three stored views exist only so that unbind can detach their listeners.
   */
  private View groupAppShareView;

  private View otherShareView;

  private View cancelView;

  public GroupShareDialog_ViewBinding(final GroupShareDialog target, View source) {
    this.target = target;

    View view;
    // A layout missing any of the three ids makes binding fail here, before any listener is set.
    view = Utils.findRequiredView(source, R.id.tv_group_app_share, "method 'onGroupAppShare'");
    groupAppShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupAppShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_other_share, "method 'onThirdPartyShare'");
    otherShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdPartyShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_more_cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled first, so a second unbind throws instead of detaching again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    groupAppShareView.setOnClickListener(null);
    groupAppShareView = null;
    otherShareView.setOnClickListener(null);
    otherShareView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
