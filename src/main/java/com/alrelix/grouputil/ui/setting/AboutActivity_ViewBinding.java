/*
 * Connects AboutActivity to its layout. The constructors find tvVersionNum and the tv_service view
 * under a root view and route clicks on tv_service to target.onClick. unbind undoes both steps.
 */
package com.alrelix.grouputil.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View serviceView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView or the
    // required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.tvVersionNum = Utils.findRequiredViewAsType(source, R.id.tv_version_num, "field 'tvVersionNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_service, "method 'onClick'");
    this.serviceView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so one quick double tap opens the
    // web view only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvVersionNum = null;

    serviceView.setOnClickListener(null);
    this.serviceView = null;
  }
}
