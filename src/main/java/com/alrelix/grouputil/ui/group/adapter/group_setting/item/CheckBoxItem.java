/*
 * Renders a settings row with a title and a check box from a CheckBoxOperation: createViewHolder
 * inflates the layout and caches its views, and updateHolder fills them on each bind. The box
 * mirrors the checked field through the view's selected state. A tap on the row container calls
 * the listener's onItemClickListener with the data object; onItemCheckListener is not called from
 * this class.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class CheckBoxItem extends BaseGroupItem {

    private CheckBoxOperation operation;
    private GroupSettingListener itemClickListener;

    public CheckBoxItem(Context context, CheckBoxOperation data, int type, GroupSettingListener itemClickListener) {
        super(context, type);
        operation = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Plain data for the row; both flags start as false, so a fresh instance shows no divider and
     * an unselected box.
     */
    public static class CheckBoxOperation extends SettingItem {
        public boolean checked;
        public boolean showDivider;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_checkbox, parent, false);
        return new CheckBoxHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder absHolder, int index, int total) {
        super.updateHolder(absHolder, index, total);
        CheckBoxHolder holder = (CheckBoxHolder) absHolder;
        if (operation != null) {
            holder.nameView.setText(operation.title);
            holder.containerView.setClickable(true);
            // Replaces any listener from an earlier bind; the tap reports this item's operation,
            // and a null listener makes it do nothing.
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
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // checked drives setSelected, not setChecked, so the mark shown depends on how the
            // layout styles the selected state.
            if (operation.checked) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        }
    }

    /**
     * Holds the container, title, check box and divider views found once per inflated layout.
     */
    private static class CheckBoxHolder extends ItemViewHolder {
        private View containerView;
        private TextView nameView;
        private CheckBox checkBox;
        private View dividerView;

        public CheckBoxHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.container_view);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            nameView = (TextView) itemView.findViewById(R.id.group_setting_operation_name);
            dividerView = itemView.findViewById(R.id.line_divide);
        }
    }
}
