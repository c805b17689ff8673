/*
 * Renders the group introduction row: a title, the introduction text, and an optional top line,
 * divider and arrow. createViewHolder inflates the row and caches its views in
 * GroupIntroduceHolder, and updateHolder copies a GroupIntroduceOperation onto them on each bind.
 * Tapping the container hands the data object to the GroupSettingListener.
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
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class GroupIntroduceItem extends BaseGroupItem{
    private GroupIntroduceOperation operation;
    private GroupSettingListener itemClickListener;

    public GroupIntroduceItem(Context context, GroupIntroduceOperation data, int type, GroupSettingListener itemClickListener) {
        super(context, type);
        operation = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * showDivider and showArrow start as true, so a fresh instance shows both until cleared.
     */
    public static class GroupIntroduceOperation extends SettingItem {

        public boolean showDivider = true;
        public String introduce;
        public boolean showArrow = true;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        // The base call's return value is dropped; only the holder built from the introduction
        // layout is returned.
        super.createViewHolder(parent);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_group_introducation, parent, false);
        GroupIntroduceHolder groupIntroduceHolder = new GroupIntroduceHolder(view);
        return groupIntroduceHolder;
    }

    @Override
    public void updateHolder(ItemViewHolder absHolder, int index, int total) {
        super.updateHolder(absHolder, index, total);
        GroupIntroduceHolder holder = (GroupIntroduceHolder) absHolder;
        // operation is dereferenced in this branch without a null test, so the item must be built
        // with non-null data.
        if(holder!=null){
            holder.nameView.setText(operation.title);
            holder.topLineView.setVisibility(operation.showTopLine ? View.VISIBLE : View.GONE);
            holder.introduceView.setText(operation.introduce);

            holder.containerView.setClickable(true);
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(operation);
                    }
                }
            });

            if (!operation.showDivider) {
                holder.dividerView.setVisibility(View.GONE);
            }
            // The arrow is set on both branches so a reused holder matches this row's flag.
            if(operation.showArrow){
                holder.arrowView.setVisibility(View.VISIBLE);
            }else {
                holder.arrowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the top line, container, title, introduction text, divider and arrow views found once
     * per inflated layout.
     */
    private static class GroupIntroduceHolder extends ItemViewHolder{
        private View topLineView;
        private View containerView;
        private TextView nameView;
        private TextView introduceView;
        private View dividerView;
        private ImageView arrowView;

        public GroupIntroduceHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.container_view);
            topLineView = itemView.findViewById(R.id.line_top);
            nameView = (TextView) itemView.findViewById(R.id.group_setting_operation_name);
            introduceView = (TextView) itemView.findViewById(R.id.group_setting_group_introduce);
            dividerView = itemView.findViewById(R.id.line_divide);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow_right);
        }
    }

}
