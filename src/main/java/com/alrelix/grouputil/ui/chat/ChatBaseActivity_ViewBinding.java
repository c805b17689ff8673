/*
 * Wires a ChatBaseActivity to its layout with ButterKnife. The constructor finds the chat root
 * view and the unread counter, and routes clicks on the counter to the activity's clickUnread.
 * unbind later clears those fields and detaches the listener.
 */
package com.alrelix.grouputil.ui.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.ImeAwareRelativeLayout;

public class ChatBaseActivity_ViewBinding implements Unbinder {
  private ChatBaseActivity target;

  private View viewTvNumUnread;

  public ChatBaseActivity_ViewBinding(ChatBaseActivity target) {
    // Searches the whole window's decor view, so both ids must exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public ChatBaseActivity_ViewBinding(final ChatBaseActivity target, View source) {
    this.target = target;

    View view;
    target.chatRootView = Utils.findRequiredViewAsType(source, R.id.chat_root_relative_layout, "field 'chatRootView'", ImeAwareRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_num_unread, "field 'tvNumUnread' and method 'clickUnread'");
    target.tvNumUnread = Utils.castView(view, R.id.tv_num_unread, "field 'tvNumUnread'", TextView.class);
    // The counter view is kept here because unbind needs it to detach the click listener after the
    // target's field is nulled.
    viewTvNumUnread = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUnread();
      }
    });
  }

  @Override
  public void unbind() {
    ChatBaseActivity target = this.target;
    // A second call to unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatRootView = null;
    target.tvNumUnread = null;

    viewTvNumUnread.setOnClickListener(null);
    viewTvNumUnread = null;
  }
}
