/*
 * RecyclerView adapter for a list of recent chats, where each row shows an avatar, a title and a
 * divider, and the tapped message is handed to an ItemClickListener. setItems swaps in a new list
 * on the main thread and redraws everything. onCreateViewHolder and onBindViewHolder delegate to
 * createRecentChatHolder and bindItem. Each holder is an inner class and reads the adapter's
 * messages list by adapter position when clicked, so holders and adapter share that list.
 */
package com.alrelix.grouputil.ui.choose.adapter;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.List;

public class RecentChatAdapter extends RecyclerView.Adapter {



    /**
     * Receives the message behind the row the user tapped.
     */
    public interface ItemClickListener{
        public void onItemSelected(RecentMessage recentChat);
    }

    Context context;
    LayoutInflater inflater;
    List<RecentMessage> messages;
    ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((RecentChatHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createRecentChatHolder(parent, viewType);
    }


    public RecentChatAdapter(Context context,ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Must run on the main thread, otherwise it throws. The list is kept by reference, and
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setItems(List<RecentMessage> items) {
        if (Looper.getMainLooper() != Looper.myLooper()) {//非主线程
            throw new IllegalArgumentException("can not call setItems in a worker thread!");
        }

        this.messages = items;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count comes from StringUtils.sizeOf on the held list, not from messages.size()
        // directly.
        return StringUtils.sizeOf(this.messages);
    }

    /**
     * A null entry skips all binding, so a recycled row keeps the avatar, title and divider from
     * its earlier use.
     */
    public void bindItem(final RecentChatHolder holder, int position) {
        final RecentMessage message = this.messages.get(position);
        if (message != null) {
            String imgUrl = message.getShowLogo();
            int defDrawableId = 0;

            int chatType = message.getChatType();
            holder.tvNickName.setText(message.getShowTitle());

            // chatType 1 falls back to the group header drawable; 2 and any other value fall back
            // to default_head.
            if (chatType == 2) {
                defDrawableId = R.drawable.default_head;
            } else if (chatType == 1) {
                // 群聊
                defDrawableId = R.drawable.group_default_header;
            } else {
                defDrawableId = R.drawable.default_head;
            }

            // An empty logo loads the fallback drawable as a circle; otherwise the logo path is
            // loaded as a circle.
            if (StringUtils.isEmpty(imgUrl)) {
                ImageLoader.loadCircleResource(this.context,
                        defDrawableId, holder.imgHeader);
            } else {
                ImageLoader.loadCirclePath(this.context, imgUrl, holder.imgHeader);
            }

            // The divider is hidden only on the last row; with 5 items, position 4 is INVISIBLE
            // and positions 0–3 are VISIBLE. INVISIBLE keeps the row height unchanged.
            if(position == getItemCount()-1){
                //最后一项不显示分割线
                holder.dividerView.setVisibility(View.INVISIBLE);
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public RecentChatHolder createRecentChatHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_recent_chat_item, null);
        return new RecentChatHolder(itemView,itemClickListener);
    }


    /**
     * Non-static so onItemClick can read the adapter's messages list.
     */
    class RecentChatHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.img_header)
        ImageView imgHeader;

        @BindView(R.id.tv_user_name)
        TextView tvNickName;

        @BindView(R.id.divider_view)
        View dividerView;

        ItemClickListener listener;

        public RecentChatHolder(View itemView,  ItemClickListener listener) {
            super(itemView);
            // Fills the @BindView fields and hooks up the @OnClick method through the generated
            // binding.
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        /**
         * getAdapterPosition can be NO_POSITION while a data change is pending, so such a click
         * is ignored.
         */
        @OnClick(R.id.ll_root_view)
        public void onItemClick(){
            int position = getAdapterPosition();
            if(listener != null && position != RecyclerView.NO_POSITION){
                listener.onItemSelected(messages.get(position));
            }
        }
    }
}
