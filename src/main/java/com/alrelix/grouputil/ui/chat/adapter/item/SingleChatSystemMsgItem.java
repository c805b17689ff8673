/*
 * Chat row that shows one fixed string as a centered system notice, with no Message behind it. It
 * passes type 0, so checkViewType yields 18 + 0 = CHAT_SYS_VIEW_TYPE.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class SingleChatSystemMsgItem extends MessageItem {

    String data;

    public SingleChatSystemMsgItem(Context context, String data) {
        super(context, null, 0);
        this.data = data;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.item_single_chat_sys_msg;
    }

    @Override
    public ItemViewHolder getViewHolder(View contentView) {
        return new SystemMsgHolder(contentView);
    }

    @Override
    public int getMsgItemPosition() {
        return CENTER_SYS_MSG_ITEM;
    }

    @Override
    public int getItemViewType() {
        return CHAT_SYS_VIEW_TYPE;
    }

    /**
     * Runs the base update first, then writes the text only when the holder is this row's own
     * type.
     */
    @Override
    public void updateHolder(ItemViewHolder holder, int id, int flag) {
        super.updateHolder(holder, id, flag);
        if (holder instanceof SystemMsgHolder) {
            SystemMsgHolder systemMsgHolder = (SystemMsgHolder) holder;
            systemMsgHolder.textView.setText(data);
        }
    }

    /**
     * Finds the text view once when the holder is created, so later binds only set the text.
     */
    class SystemMsgHolder extends ItemViewHolder {

        TextView textView;

        public SystemMsgHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tx_chat_system);
        }
    }
}
