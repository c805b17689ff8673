/*
 * Renders the group avatar row: a title and a circular avatar image loaded from a URL.
 * createViewHolder inflates the layout and finds its views, and updateHolder fills them on each
 * bind. A tap on the container passes the GroupAvaterOperation to the GroupSettingListener. With
 * null data nothing is bound.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class GroupAvaterItem extends BaseGroupItem {
    private GroupAvaterOperation operation;
    private GroupSettingListener itemClickListener;

    public GroupAvaterItem(Context context, GroupAvaterOperation data, int type, GroupSettingListener itemClickListener) {
        super(context, type);
        operation = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Row data; avatarUrl is handed unchanged to the image loader.
     */
    public static class GroupAvaterOperation extends SettingItem {

        public String avatarUrl;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_group_avater, parent, false);
        return new GroupAvaterHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder absHolder, int index, int total) {
        super.updateHolder(absHolder, index, total);

        GroupAvaterHolder holder = (GroupAvaterHolder) absHolder;
        if (operation != null) {
            holder.nameView.setText(operation.title);
            // The group default header drawable is passed for both placeholder arguments, so the
            // row shows that image instead of the loaded avatar whenever the loader falls back to
            // a placeholder.
            ImageLoader.loadCircleImageWithPlaceholders(getContext(), operation.avatarUrl, holder.avatarView, R.drawable.group_default_header, R.drawable.group_default_header);
            holder.containerView.setClickable(true);
            // Each bind swaps in a listener that reports this row's data; with a null listener the
            // tap is ignored.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(operation);
                    }
                }
            });

        }
    }

    /**
     * Caches the container, title and avatar views found once per inflated layout.
     */
    private static class GroupAvaterHolder extends ItemViewHolder {
        private View containerView;
        private TextView nameView;
        private ImageView avatarView;

        public GroupAvaterHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.container_view);
            nameView = (TextView) itemView.findViewById(R.id.group_setting_operation_name);
            avatarView = (ImageView) itemView.findViewById(R.id.group_setting_group_avater);
        }
    }
}
