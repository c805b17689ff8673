package com.alrelix.grouputil.ui.chat.adapter.item;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

/**
 * Adds the nick binding on top of the base holder bindings.
 */
public class ChatMsgReceiveItem$ChatMsgReceiveHolder_ViewBinding extends ChatMessageItem$ChatMessageHolder_ViewBinding {
  private ChatMsgReceiveItem.ChatMsgReceiveHolder target2;

  public ChatMsgReceiveItem$ChatMsgReceiveHolder_ViewBinding(ChatMsgReceiveItem.ChatMsgReceiveHolder target2,
      View source) {
    super(target2, source);
    this.target2 = target2;

    // Bound only after super has bound the shared views.
    target2.nickText = Utils.findRequiredViewAsType(source, R.id.chat_nick_text, "field 'nickText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgReceiveItem.ChatMsgReceiveHolder target2 = this.target2;
    if (target2 == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target2 = null;

    // The subclass field is cleared first, then the base bindings are released.
    target2.nickText = null;

    super.unbind();
  }
}
