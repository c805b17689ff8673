/*
 * Invite-and-share notice for a newly created Room. It is built on BaseListItem, so it inflates
 * its own view instead of supplying a layout id. updateHolder fills the title, invite and share
 * labels from ChatItemData as HTML. It also hooks the two labels to RoomSucCallback, passing this
 * item's Room.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class CreateRoomSucSysMsgItem extends BaseListItem {

    ChatItemData sysInfo;
    RoomSucCallback callbackListener = null;
    Room data;

    public interface RoomSucCallback
    {
        void onInviteClick(Room info);
        void onShareClick(Room info);
    }

    public CreateRoomSucSysMsgItem(Context context, Room data, ChatItemData info, RoomSucCallback listener) {
        super(context);
        callbackListener = listener;
        this.data = data;
        sysInfo = info;
    }
    /**
     * Passes viewType to BaseListItem, whereas the shorter constructor leaves the view type to
     * BaseListItem.
     */
    public CreateRoomSucSysMsgItem(Context context, Room data, ChatItemData info, RoomSucCallback listener, int viewType) {
        super(context, viewType);
        this.data = data;
        callbackListener = listener;
        sysInfo = info;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // and leaves adding the view to the list.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_create_room_sys_msg, parent, false);
        RoomSucHolder holder = new RoomSucHolder(view);
        return holder;
    }

    @Override
    public void updateHolder(ItemViewHolder viewHolder, int position, int flags) {
        super.updateHolder(viewHolder, position, flags);
        // Any other holder type gets only the base update.
        if(viewHolder instanceof RoomSucHolder)
        {
            RoomSucHolder holder = (RoomSucHolder)viewHolder;
            holder.systemText.setText(Html.fromHtml(sysInfo.getName()));
            holder.inviteText.setText(Html.fromHtml(sysInfo.getContent()));
            holder.shareText.setText(Html.fromHtml(sysInfo.getExtra()));

            // A fresh listener on each update keeps a recycled row calling back with the Room it
            // now shows. A null callback ignores taps.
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

    class RoomSucHolder extends ItemViewHolder {

        TextView systemText;
        TextView inviteText;
        TextView shareText;

        public RoomSucHolder(View view) {
            super(view);
            // All three ids must exist in item_create_room_sys_msg, because updateHolder uses
            // these views without null checks.
            systemText = (TextView) view.findViewById(R.id.tx_chat_system);
            inviteText = (TextView) view.findViewById(R.id.tx_chat_invite);
            shareText = (TextView) view.findViewById(R.id.tx_chat_share);
        }
    }
}
