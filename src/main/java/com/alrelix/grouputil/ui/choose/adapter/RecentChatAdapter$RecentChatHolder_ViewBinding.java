/*
 * Fills a RecentChatHolder's fields by looking up views by id in the item view and sends clicks on
 * the root layout to the holder's onItemClick through a debouncing listener. unbind later clears
 * those fields and removes the listener.
 */
package com.alrelix.grouputil.ui.choose.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class RecentChatAdapter$RecentChatHolder_ViewBinding implements Unbinder {
  private RecentChatAdapter.RecentChatHolder target;

  private View rootView;

  public RecentChatAdapter$RecentChatHolder_ViewBinding(final RecentChatAdapter.RecentChatHolder target, 
      View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout without one of these ids fails right here instead of
    // leaving a null field.
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'imgHeader'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvNickName'", TextView.class);
    target.dividerView = Utils.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
    view = Utils.findRequiredView(source, R.id.ll_root_view, "method 'onItemClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    RecentChatAdapter.RecentChatHolder target = this.target;
    // unbind may run only once; a second call finds target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHeader = null;
    target.tvNickName = null;
    target.dividerView = null;

    // rootView is kept only so this listener can be removed here.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
