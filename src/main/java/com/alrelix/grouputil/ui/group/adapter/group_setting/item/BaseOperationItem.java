/*
 * Renders one settings row from an OperationData: a title, an optional subtitle, and an optional
 * top line, divider and right arrow. The framework calls createViewHolder to inflate the row
 * layout and find its child views once. It then calls updateHolder on each bind to copy the data
 * onto those views. A tap on the row container hands the same OperationData object to the
 * GroupSettingListener, so the listener tells rows apart by that object's fields, such as title or
 * type. Setting visible to false hides the whole row.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class BaseOperationItem extends BaseGroupItem {

    /**
     * May be null; updateHolder then sets nothing on the holder, so a reused holder keeps whatever
     * the last bind wrote.
     */
    private OperationData operation;
    private GroupSettingListener itemClickListener;

    public BaseOperationItem(Context context, OperationData data, int type, GroupSettingListener itemClickListener) {
        super(context, type);
        operation = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Data for one row. visible, showDivider and showArrow start as true, so a fresh instance
     * shows a full row with divider and arrow until a flag is cleared.
     */
    public static class OperationData extends SettingItem {
        public String subtitle;
        public boolean visible = true;
        public boolean showDivider = true;
        public boolean showArrow = true;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_base_operation, parent, false);
        return new OperationHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder absHolder, int index, int total) {
        super.updateHolder(absHolder, index, total);
        OperationHolder holder = (OperationHolder) absHolder;
        if (operation != null) {
            // Both branches set the container and root item view explicitly because holders are
            // reused: a row hidden on one bind has to be made VISIBLE again on the next.
            if (operation.visible) {
                holder.containerView.setVisibility(View.VISIBLE);
                holder.itemView.setVisibility(View.VISIBLE);
                holder.nameView.setText(operation.title);
            holder.topLineView.setVisibility(operation.showTopLine ? View.VISIBLE : View.GONE);
                // A null subtitle is written as an empty string so a reused view does not keep a
                // previous row's text.
                if (operation.subtitle != null) {
                    holder.groupNameView.setText(operation.subtitle);
                } else {
                    holder.groupNameView.setText("");
                }
                holder.containerView.setClickable(true);
                // Each bind replaces the container's listener with one that captures this item's
                // operation; with a null listener the tap does nothing.
                holder.containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener != null){
                            itemClickListener.onItemClickListener(operation);
                        }
                    }
                });
                // Divider and arrow are set on both branches so a recycled holder never keeps the
                // previous row's state.
                if(!operation.showDivider){
                    holder.dividerView.setVisibility(View.GONE);
                }else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                if(operation.showArrow){
                    holder.arrowView.setVisibility(View.VISIBLE);
                }else {
                    holder.arrowView.setVisibility(View.GONE);
                }
            } else {
                holder.containerView.setVisibility(View.GONE);
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the row's child views, looked up once per inflated layout, so binds avoid repeated
     * findViewById calls.
     */
    private static class OperationHolder extends ItemViewHolder {
        private View topLineView;
        private View containerView;
        private TextView nameView;
        private TextView groupNameView;
        private ImageView arrowView;
        private LinearLayout containerLayout;
        private View dividerView;

        public OperationHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.layout_container_view);
            topLineView = itemView.findViewById(R.id.line_top);
            containerView = itemView.findViewById(R.id.container_view);
            nameView = (TextView) itemView.findViewById(R.id.group_setting_operation_name);
            groupNameView = (TextView) itemView.findViewById(R.id.group_setting_group_name);
            dividerView = itemView.findViewById(R.id.line_divide);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow_right);

        }
    }
}
