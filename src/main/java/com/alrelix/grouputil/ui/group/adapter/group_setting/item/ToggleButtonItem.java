/*
 * Shows a settings row with a title and a ToggleButton, plus an optional divider, top line and tip
 * text, all driven by a ToggleButtonOperation. When showContent is false the row's views are
 * hidden and only the divider is still set. Flipping the toggle writes the new state back into
 * operation.checked before the listener's onItemCheckListener is called, so a later rebind shows
 * the user's choice. On each bind the checked-change listener is detached, the state is set, and a
 * new listener is attached, in that order.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

public class ToggleButtonItem extends BaseGroupItem {
    private ToggleButtonOperation operation;
    private GroupSettingListener itemClickListener;

    /**
     * itemClickListener may be null; the toggle handler checks before notifying.
     */
    public ToggleButtonItem(Context context, ToggleButtonOperation operation, int viewType, GroupSettingListener itemClickListener) {
        super(context, viewType);
        this.operation = operation;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        super.createViewHolder(parent);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_toggle, parent, false);
        return new ToggleButtonViewHolder(v);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int adapterPosition) {
        super.updateHolder(holder, position, adapterPosition);
        ToggleButtonViewHolder viewHolder = (ToggleButtonViewHolder) holder;
        // A null holder casts to null and is skipped before any view is touched.
        if (null == viewHolder) {
            return;
        }

        // The divider is set before the showContent check, so it follows showDivider even for a
        // hidden row.
        if (true == operation.showDivider) {
            ((ToggleButtonViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
        } else {
            ((ToggleButtonViewHolder) holder).dividerView.setVisibility(View.GONE);
        }

        if (true == operation.showContent) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.containerView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(operation.title);
            // showTopLine comes from SettingItem, as ToggleButtonOperation doesn't declare it.
            viewHolder.topLineView.setVisibility(operation.showTopLine ? View.VISIBLE : View.GONE);

            // The listener from an earlier bind is cleared before setChecked, so it cannot
            // report against the old operation.
            viewHolder.toggleButton.setOnCheckedChangeListener(null);
            // Because the listener is null at this point, setChecked here calls no listener and
            // leaves operation.checked as it is.
            if (true == operation.checked) {
                viewHolder.toggleButton.setChecked(true);
            } else {
                viewHolder.toggleButton.setChecked(false);
            }

            viewHolder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // For example, switching the toggle off sets checked to false and then calls
                    // onItemCheckListener(operation, false).
                    operation.checked = isChecked;
                    if (null != itemClickListener) {
                        itemClickListener.onItemCheckListener(operation, isChecked);
                    }
                }
            });
            // The tip is shown when tipText is set and hidden when it is empty.
            if (!StringUtils.isEmpty(operation.tipText)) {
                viewHolder.tipView.setText(operation.tipText);
                viewHolder.tipView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tipView.setVisibility(View.GONE);
            }
        } else {
            // itemView is not looked up in this holder's constructor, so it comes from
            // ItemViewHolder.
            viewHolder.containerView.setVisibility(View.GONE);
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选项数据
     */
    public static class ToggleButtonOperation extends SettingItem {
        /**
         * False hides the container and the item view; title, toggle state and tip are then not
         * applied.
         */
        public boolean showContent;
        public boolean showDivider;
        public boolean checked;
        public String tipText;
    }

    /**
     * Static, so it holds only view references; all row state lives on the operation.
     */
    private static class ToggleButtonViewHolder extends ItemViewHolder {
        private View topLineView;

        ToggleButton toggleButton;
        TextView nameView;
        View dividerView;
        View containerView;
        TextView tipView;

        public ToggleButtonViewHolder(View v) {
            super(v);
            toggleButton = (ToggleButton) v.findViewById(R.id.toggle_button);
            nameView = (TextView) v.findViewById(R.id.group_setting_operation_name);
            dividerView = v.findViewById(R.id.line_divide);
            containerView = v.findViewById(R.id.container_view);
            topLineView = v.findViewById(R.id.line_top);
            tipView = (TextView) v.findViewById(R.id.toggle_tip);
        }
    }
}
