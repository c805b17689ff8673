/*
 * Adapts ListItem objects to an Android list view, and subclasses only supply the item at each
 * position. Each item decides its own view type and enabled state, and creates and binds its own
 * views. A new row stores its ItemViewHolder as the view's tag, so a recycled row is rebound
 * without creating another holder.
 */
package com.alrelix.grouputil_framework.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseItemAdapter extends BaseAdapter {

    public abstract ListItem getItemAt(int position);

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItemAt(position);
        if (item == null) {
            throw new RuntimeException("list item is never null. pos:" + position);
        }
        ItemViewHolder holder;

        if (convertView == null) {
            holder = createHolder(parent, item);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            // A recycled view is expected to carry the holder tagged by an earlier getView call.
            holder = (ItemViewHolder) convertView.getTag();
        }
        item.updateHolder(holder, position, -1);

        return convertView;
    }

    private ItemViewHolder createHolder(ViewGroup parent, ListItem item) {
        ItemViewHolder holder = item.createViewHolder(parent);


        return holder;
    }

    @Override
    public boolean isEnabled(int position) {
        ListItem item = getItemAt(position);
        // A null item, such as an out-of-range position in ListItemAdapter, falls back to
        // BaseAdapter's default.
        return item != null ? item.isEnabled() : super.isEnabled(position);
    }
}
