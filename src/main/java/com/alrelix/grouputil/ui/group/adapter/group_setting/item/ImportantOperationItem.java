/*
 * Renders an emphasized settings row: a title in a configurable color, with an optional top line
 * and divider, hidden entirely when visible is false. createViewHolder inflates the layout and
 * caches its views. updateHolder binds ImportantOperationData on each bind and wires the container
 * tap to the GroupSettingListener. Null data leaves the holder untouched.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class ImportantOperationItem extends BaseGroupItem {

    private ImportantOperationData operation;
    private GroupSettingListener itemClickListener;

    public ImportantOperationItem(Context context, ImportantOperationData data, int type, GroupSettingListener itemClickListener) {
        super(context, type);
        operation = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every field starts false or 0, so a fresh instance stays hidden until visible is set, and
     * textColor 0 falls back to the color_5 resource.
     */
    public static class ImportantOperationData extends SettingItem {
        public boolean visible;
        public boolean showDivider;
        public int textColor;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_important_operation, parent, false);
        return new ImportantOperationHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder absHolder, int index, int total) {
        super.updateHolder(absHolder, index, total);
        ImportantOperationHolder holder = (ImportantOperationHolder) absHolder;
        if (operation != null) {
            // Visibility is set in both branches because holders are reused between rows.
            if (operation.visible) {
                holder.containerView.setVisibility(View.VISIBLE);
                holder.itemView.setVisibility(View.VISIBLE);
                if (operation.showDivider) {
                    ((ImportantOperationHolder) absHolder).dividerView.setVisibility(View.VISIBLE);
                } else {
                    ((ImportantOperationHolder) absHolder).dividerView.setVisibility(View.GONE);
                }
                holder.containerView.setVisibility(View.VISIBLE);
                holder.itemView.setVisibility(View.VISIBLE);
                holder.nameView.setText(operation.title);
                holder.topLineView.setVisibility(operation.showTopLine ? View.VISIBLE : View.GONE);
                // A textColor of 0 selects color_5; any other value is used as a packed ARGB
                // color, so 0xFFFF0000 shows red and fully transparent black cannot be requested.
                if (operation.textColor != 0) {
                    holder.nameView.setTextColor(operation.textColor);
                } else {
                    holder.nameView.setTextColor(getContext().getResources().getColor(R.color.color_5));
                }
                holder.containerView.setClickable(true);
                // Each bind replaces the listener with one that reports this row's data; a null
                // listener ignores the tap.
                holder.containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClickListener(operation);
                        }
                    }
                });
            } else {
                // Both the container and the root item view are hidden, as in BaseOperationItem,
                // and shown again only by a later bind with visible true.
                holder.containerView.setVisibility(View.GONE);
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the top line, container, title and divider views found once per inflated layout.
     */
    private static class ImportantOperationHolder extends ItemViewHolder {
        private View topLineView;
        private View containerView;
        private TextView nameView;
        private View dividerView;

        public ImportantOperationHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.container_view);
            topLineView = itemView.findViewById(R.id.line_top);
            nameView = (TextView) itemView.findViewById(R.id.group_setting_operation_name);
            dividerView = itemView.findViewById(R.id.line_divide);
        }
    }
}
