/*
 * Chat row for messages the user sent. It reuses the base holder, uses the send layout and reports
 * RIGHT_MSG_ITEM, which makes the base update pass showLeft false so the bubble sits on the right.
 */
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
        return RIGHT_MSG_ITEM;
    }

    @Override public int getItemViewType() {
        return RIGHT_VIEW_TYPE;
    }

    @Override public int getLayoutViewId() {
        return R.layout.list_item_chat_send;
    }

}
