/*
 * Adds a spacer row that only inflates a fixed gray background layout. It carries no data and no
 * click handling, and does not override updateHolder, so binding is left to BaseGroupItem.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class GrayBackgroupItem extends BaseGroupItem {
    public GrayBackgroupItem(Context context, int type) {
        super(context, type);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_gray_backgroud, parent, false);
        return new GrayBackgroundHolder(view);
    }

    /**
     * Keeps no child views because nothing in the layout changes after inflation.
     */
    private static class GrayBackgroundHolder extends ItemViewHolder {
        public GrayBackgroundHolder(View itemView) {
            super(itemView);
        }
    }
}
