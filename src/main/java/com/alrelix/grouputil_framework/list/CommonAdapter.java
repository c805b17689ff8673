/*
 * Binds a list of any item type to rows that all inflate the same layout. getView gets a
 * ViewHelper for the row, reusing the one tagged on a recycled view. It then passes the helper and
 * the item to the subclass's convert, which fills in the row's child views.
 */
package com.alrelix.grouputil_framework.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    private int layoutRes;

    public CommonAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHelper viewHelper = ViewHelper.get(context, convertView, parent, layoutRes, position);
        convert(position, viewHelper, getItem(position));
        return viewHelper.getConvertView();
    }

    public abstract void convert(int position, ViewHelper viewHelper, T item);
}
