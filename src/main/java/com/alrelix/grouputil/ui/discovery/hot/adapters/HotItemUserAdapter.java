/*
 * Shows a list of avatar image URLs in a RecyclerView, one row per string, each row inflated from
 * item_hot_users. The framework callbacks onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder, which work on ItemUserHolder. The items, context and clickListener
 * fields are not assigned in this class, so they have to be set from outside before rows bind. A
 * null items list yields zero rows.
 */
package com.alrelix.grouputil.ui.discovery.hot.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;

public class HotItemUserAdapter extends RecyclerView.Adapter {

    ArrayList<String> items;
    Context context;
    View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns the ItemUserHolder built by
        // createHolder.
        bindHolder((ItemUserHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * 创建ItemHolder
     */
    public ItemUserHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_hot_users, viewGroup, false);
        return new ItemUserHolder(view);
    }

    /**
     * 绑定Holder数据
     */
    public void bindHolder(ItemUserHolder holder, int i) {

        // An empty or null URL gets the default head as a background, and any image shown
        // earlier by a recycled row is cleared.
        String uri = items.get(i);
        if (StringUtils.isEmpty(uri)) {
            holder.avatarView.setImageDrawable(null);
            holder.avatarView.setBackgroundResource(R.drawable.default_head);
        } else {
            ImageLoader.loadImage(context, uri, holder.avatarView);
        }
        // Every row receives the same listener instance and no position is attached, so the
        // listener sees only the clicked view.
        holder.contentView.setOnClickListener(clickListener);

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ItemUserHolder extends RecyclerView.ViewHolder {

        View contentView;
        ImageView avatarView;

        public ItemUserHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_hot_user_content);
            avatarView = (ImageView) itemView.findViewById(R.id.item_hot_user_img);

        }
    }
}
