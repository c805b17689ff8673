package com.alrelix.grouputil.ui.chat.adapter.item;

import android.content.Context;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.Message;

/**
 * 聊天通用行组合体
 */
public class ChatMsgSendItem extends ChatMessageItem {

    public ChatMsgSendItem(Context context, Message msg, String chatTime,
            ChatMessageItem.ItemClickListener itemClickListener) {
        super(context, msg, chatTime, itemClickListener);
    }

    @Override
    public int getMsgItemPosition()
    {
        // 1 marks the row as sent, which puts the bubble on the right.
        return 1;
    }

    @Override public int getItemViewType() {
        // The send view type differs from the receive type 0, so recycled rows never share a
        // layout.
        return 9;
    }

    @Override public int getLayoutViewId() {
        return R.layout.list_item_chat_send;
    }

}
