/*
 * Chat row for messages from others. It uses the receive layout and reports the left position, so
 * the base class shows the bubble on the left. It also builds a holder subclass that binds a
 * nickname label, and each update fills the nickname before the base class binds the message.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.chat.adapter.bubble.ChatViewFactory;
import com.alrelix.grouputil.ui.chat.adapter.bubble.MessageItemView;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

/**
 * 聊天通用行组合体
 */
public class ChatMsgReceiveItem extends ChatMessageItem {

    public ChatMsgReceiveItem(Context context, Message msg, String chatTime,
            ChatMessageItem.ItemClickListener itemClickListener) {
        super(context, msg, chatTime, itemClickListener);
    }

    @Override
    public ItemViewHolder getViewHolder(View view) {//整体
        MessageItemView messageView = ChatViewFactory.createChatView(message, getContext());
        // The subclass holder is needed so that ButterKnife finds the receive binding and nickText
        // gets bound. The bubble view is attached to contentLayout as in the base class.
        ChatMsgReceiveHolder Holder = new ChatMsgReceiveHolder(view, messageView);
        Holder.contentLayout.addView(messageView);
        return Holder;
    }

    @Override
    public int getMsgItemPosition()
    {
        return LEFT_MSG_ITEM;
    }

    @Override public int getItemViewType() {
        return LEFT_VIEW_TYPE;
    }

    @Override public int getLayoutViewId() {
        return R.layout.list_item_chat_receive;
    }

    @Override
    public void updateHolder(ItemViewHolder viewHolder, int position, int flags) {

        // The cast is unchecked, so the holder must come from this class's getViewHolder.
        ChatMsgReceiveHolder holder = (ChatMsgReceiveHolder)viewHolder;
        if (holder.nickText != null)
            holder.nickText.setText(message.getSenderNick());
        super.updateHolder(viewHolder, position, flags);
    }

    public class ChatMsgReceiveHolder extends ChatMessageHolder {
        @BindView(R.id.chat_nick_text)
        TextView nickText;

        public ChatMsgReceiveHolder(View view, MessageItemView messageView) {
            super(view, messageView);
        }

    }

}
