/*
 * Static end-of-list row inflated from character_no_more_item. It binds no data and handles no
 * taps, so binding only defers to the base class.
 */
package com.alrelix.grouputil.ui.search.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class NoMoreItem extends BaseListItem {

    private static class NoMoreViewHolder extends ItemViewHolder {

        View rootView;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    public NoMoreItem(Context context, int type) {
        super(context, type);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.character_no_more_item, parent, false);
        return new NoMoreViewHolder(itemView);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int dataIndex) {
        super.updateHolder(holder, position, dataIndex);
        // The holder must be one this item created; a holder of another class throws
        // ClassCastException here.
        NoMoreViewHolder viewHolder = (NoMoreViewHolder) holder;
    }
}
