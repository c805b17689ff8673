/*
 * Holds a list of items and adapts it to a RecyclerView: onCreateViewHolder inflates the view type
 * as a layout through RecyclerHolder.create, and onBindViewHolder fetches the item at that
 * position and passes it to the subclass's three-argument bindItem. addAll and clear change the
 * list without notifying the RecyclerView, so callers must call a notify method afterwards.
 */
package com.alrelix.grouputil.ui.group.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over an in-memory list; subclasses supply bindItem() to fill a RecyclerHolder for
 * one item.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter {
    private List<T> items = new ArrayList();
    private Context context;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerHolder) holder, position);
    }

    public void addAll(List<T> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    /**
     * The viewType is passed on as the layout resource id, so getItemViewType must return a layout
     * id.
     */
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        return RecyclerHolder.create(context, parent, viewType);
    }

    public void bindItem(RecyclerHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    public abstract void bindItem(RecyclerHolder holder, T itemData, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }
}
