/*
 * Connects the dialog's three clickable views to its handler methods and releases them again in
 * unbind. Each listener is a DebouncingOnClickListener, so a rapid second tap is ignored until the
 * first click has been handled on the main thread.
 */
package com.alrelix.grouputil.ui.dynamic.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class DynamicVideoShareDialog_ViewBinding implements Unbinder {
  private DynamicVideoShareDialog target;

  private View viewAppShare;

  private View viewOtherShare;

  private View viewCancel;

  public DynamicVideoShareDialog_ViewBinding(final DynamicVideoShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source and names the bound method in the
    // message, so a layout lacking any of the three ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_dynamic_video_app_share, "method 'onGroupAppShare'");
    viewAppShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupAppShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dynamic_video_other_share, "method 'onThirdPartyShare'");
    viewOtherShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThirdPartyShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_more_cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes any later unbind fail fast. The listeners are then detached so
    // the views stop referencing the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAppShare.setOnClickListener(null);
    viewAppShare = null;
    viewOtherShare.setOnClickListener(null);
    viewOtherShare = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
