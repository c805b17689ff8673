/*
 * Base for ListView adapters over a list of T that inflate one fixed layout per row. getView gets
 * a recycled or new ItemHolder for that layout, hands it and the item at that position to the
 * subclass's bindView, and returns the holder's root view. The adapter reads the list it was given
 * directly, so changes to that list show once a notify method is called.
 */
package com.alrelix.grouputil.ui.music.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    private int layoutResId;

    public BaseItemAdapter(Context context,
                           List<T> items,
                           int layoutResId) {

        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id only stays with its item while the list order
        // is unchanged.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView must be a row this adapter built earlier, because obtain reads
        // its holder back from the view tag.
        final ItemHolder holder = ItemHolder.obtain(context, convertView, parent, layoutResId, position);
        bindView(position, holder, getItem(position));
        return holder.getRootView();
    }

    /**
     * Called for every row shown, new or recycled, so it must set every view state a previous item
     * could have changed.
     */
    public abstract void bindView(int position, final ItemHolder holder, T item);
}
