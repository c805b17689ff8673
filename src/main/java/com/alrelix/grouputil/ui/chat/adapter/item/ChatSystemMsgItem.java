/*
 * Centered system notice row with two text lines. When built without a nickname, the item
 * registers with CoreManager for user-info results. The first result whose uid matches while the
 * main text is still empty supplies its nickname as that text, updates the last bound holder and
 * unregisters the item. updateHolder remembers that holder and writes both lines.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.user.IUserClient;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

public class ChatSystemMsgItem extends MessageItem{

    long uid;
    String data;
    String data2;
    boolean hasNick = true;
    SystemMsgHolder myHolder = null;

    public ChatSystemMsgItem(Context context, boolean hasNick, long uid, String data,String data2, Message message) {
        super(context, message, 0);
        this.data = data;
        this.data2 = data2;
        this.uid = uid;
        this.hasNick = hasNick;
        if(!hasNick){
            CoreManager.addClient(this);
        }
    }

    @Override
    public int getMsgItemPosition()
    {
        return CENTER_SYS_MSG_ITEM;
    }

    @Override public int getItemViewType() {
        return CHAT_SYS_VIEW_TYPE;
    }

    @Override public int getLayoutViewId() {
        return R.layout.item_chat_system_msg;
    }


    @Override
    public ItemViewHolder getViewHolder(View view) {
        ChatSystemMsgItem.SystemMsgHolder holder = new ChatSystemMsgItem.SystemMsgHolder(view);
        return holder;
    }

    @CoreMethod(targetClass = IUserClient.class)
    public void onRequestDetailUserInfo(UserInfo result)
    {
        Logger2.info("ChatSystemMsgItem", "onRequestDetailUserInfo :%s", result.toString());
        // Results for another uid, or results that arrive once data is non-empty, are ignored and
        // leave the item registered.
        if(StringUtils.isEmpty(data) && uid == result.getUid()){
            data = result.getNick();
            if(myHolder!=null){
                // Posted to the main looper so the text is set on the UI thread, even while the
                // text view is detached and has no handler of its own.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        myHolder.systemText.setText(data);
                    }
                });

            }

            // Unregistering after the first match stops further callbacks from reaching this item.
            CoreManager.removeClient(this);
        }

    }

    @Override
    public void updateHolder(ItemViewHolder viewHolder, int position, int flags) {
        super.updateHolder(viewHolder, position, flags);

        if (viewHolder instanceof SystemMsgHolder)
        {
            // myHolder keeps the last SystemMsgHolder seen. A holder of another type leaves the
            // previous one in place.
            myHolder = (SystemMsgHolder)viewHolder;
        }
        if(myHolder!=null){
            // Null data or data2 shows as empty text.
            myHolder.systemText.setText(data);
            myHolder.secondText.setText(data2);
        }

    }
    class SystemMsgHolder extends ItemViewHolder {
        TextView systemText;
        TextView secondText;
        public SystemMsgHolder(View view) {
            super(view);
            // Both views come from plain findViewById lookups, so the layout must contain both ids
            // or updateHolder fails on null.
            systemText = (TextView) view.findViewById(R.id.tx_chat_system);
            secondText = (TextView) view.findViewById(R.id.tx_chat_system_2);
        }
    }

}
