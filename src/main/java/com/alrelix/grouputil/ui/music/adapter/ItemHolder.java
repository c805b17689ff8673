/*
 * Holds one inflated list row and caches its child views by id. obtain either inflates a new row
 * and stores the holder in the row's tag, or reads the holder back from a recycled row's tag and
 * updates its position. setText and setVisible look views up through the cache and return the
 * holder, so calls can be chained.
 */
package com.alrelix.grouputil.ui.music.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ItemHolder {
    private View rootView;

    private SparseArray<View> views;

    private int position;

    public ItemHolder(Context context, ViewGroup parent, int layoutResId, int position) {
        this.position = position;
        views = new SparseArray<>();
        // Passing the parent with attachToRoot false lets the root's layout params be resolved
        // against the list without adding the row to it; the adapter returns the view itself.
        rootView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // The tag is how obtain finds this holder again when the list hands the row back as
        // convertView.
        rootView.setTag(this);
    }

    public static ItemHolder obtain(Context context, View convertView, ViewGroup parent, int layoutResId, int position) {
        ItemHolder holder;

        if (convertView == null) {
            holder = new ItemHolder(context, parent, layoutResId, position);
        } else {
            holder = (ItemHolder) convertView.getTag();
            holder.position = position;
        }

        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);

        // The first request for an id walks the view tree and later ones hit the SparseArray. The
        // result is cast to whatever type the caller assigns it to, so a wrong type fails with
        // ClassCastException at the call site.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ItemHolder setText(int viewId, CharSequence sequence) {
        TextView textView = findView(viewId);
        textView.setText(sequence);
        return this;
    }

    public ItemHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);

        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden view frees its space in the row.
            view.setVisibility(View.GONE);
        }

        return this;
    }
}
