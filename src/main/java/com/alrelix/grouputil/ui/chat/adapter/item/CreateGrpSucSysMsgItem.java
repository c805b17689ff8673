/*
 * Renders the group-created notice. updateHolder parses the name, content and extra strings of
 * ChatItemData as HTML into the title, invite and share labels. It then wires the invite and share
 * labels to GrpSucCallback, passing this item's GroupInfo.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

/**
 * Row shown after a group is created, with invite and share links; it carries its group message, so
 * the adapter shows it once by msgId.
 */
public class CreateGrpSucSysMsgItem extends MessageItem {

    ChatItemData sysInfo;
    GrpSucCallback callbackListener = null;
    GroupInfo data;

    /**
     * When its invite or share label is tapped, this receives the GroupInfo given to the
     * constructor.
     */
    public interface GrpSucCallback
    {
        void onInviteClick(GroupInfo info);
        void onShareClick(GroupInfo info);
    }
    @Override public int getItemViewType() {
        return GROUP_CREATE_VIEW_TYPE;
    }

    @Override public int getLayoutViewId() {
        return R.layout.item_create_grp_sys_msg;
    }
    @Override
    public ItemViewHolder getViewHolder(View view) {
        CreateGrpSucSysMsgItem.GrpSucHolder holder = new CreateGrpSucSysMsgItem.GrpSucHolder(view);
        return holder;
    }

    @Override
    public int getMsgItemPosition()
    {
        return CENTER_SYS_MSG_ITEM;
    }

    public CreateGrpSucSysMsgItem(Context context, GroupInfo grpData, ChatItemData info, CreateGrpSucSysMsgItem.GrpSucCallback listener, Message message) {
        super(context, message, 0);
        data = grpData;
        callbackListener = listener;
        sysInfo = info;
    }


    @Override
    public void updateHolder(ItemViewHolder viewHolder, int position, int flags) {
        super.updateHolder(viewHolder, position, flags);
        // Only a GrpSucHolder is filled, and any other holder gets just the base update.
        if(viewHolder instanceof CreateGrpSucSysMsgItem.GrpSucHolder)
        {
            CreateGrpSucSysMsgItem.GrpSucHolder holder = (CreateGrpSucSysMsgItem.GrpSucHolder)viewHolder;
            // Html.fromHtml turns markup into styled spans, so the strings in sysInfo may carry
            // tags. sysInfo must be set, because it is dereferenced here without a check.
            holder.systemText.setText(Html.fromHtml(sysInfo.getName()));
            holder.inviteText.setText(Html.fromHtml(sysInfo.getContent()));
            holder.shareText.setText(Html.fromHtml(sysInfo.getExtra()));

            // Listeners are replaced on every update of a recycled row, so the labels call back
            // with this item's data. A null callback makes the taps do nothing.
            holder.inviteText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(callbackListener!=null)
                    {
                        callbackListener.onInviteClick(data);
                    }
                }
            });

            holder.shareText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(callbackListener!=null)
                    {
                        callbackListener.onShareClick(data);
                    }
                }
            });
        }
    }

    class GrpSucHolder extends ItemViewHolder {

        TextView systemText;
        TextView inviteText;
        TextView shareText;
        View contentView;
        public GrpSucHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.tx_chat_sys_content);
            // These are plain lookups, so all three text ids must exist in the layout or
            // updateHolder hits null.
            systemText = (TextView) view.findViewById(R.id.tx_chat_system);
            inviteText = (TextView) view.findViewById(R.id.tx_chat_invite);
            shareText = (TextView) view.findViewById(R.id.tx_chat_share);
        }
    }
}
