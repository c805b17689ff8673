/*
 * Extends the parent holder binding to also bind the nickname label of received-message rows. The
 * constructor binds the inherited views first and then nickText. unbind clears nickText before
 * delegating, so the parent's once-only check still applies.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class ChatMsgReceiveItem$ChatMsgReceiveHolder_ViewBinding extends ChatMessageItem$ChatMessageHolder_ViewBinding {
  private ChatMsgReceiveItem.ChatMsgReceiveHolder target;

  public ChatMsgReceiveItem$ChatMsgReceiveHolder_ViewBinding(ChatMsgReceiveItem.ChatMsgReceiveHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.nickText = Utils.findRequiredViewAsType(source, R.id.chat_nick_text, "field 'nickText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgReceiveItem.ChatMsgReceiveHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.nickText = null;

    super.unbind();
  }
}
