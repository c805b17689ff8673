/*
 * Working replacement for UltimateRecyclerView's easyRegularAdapter
 * (com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter), not its source: a RecyclerView adapter
 * over a list; each item view is inflated from the layout getNormalLayoutResId() names, its holder made by
 * newViewHolder(view) and bound by withBindHolder(holder, item, position). newFooterHolder(view) and
 * newHeaderHolder(view) are the library's hooks for a footer and a header view, which are made only when such a
 * view is set (setCustomLoadMoreView / setCustomHeaderView, which the app never calls), so this replacement has
 * no footer or header rows.
 */
package com.marshalchen.ultimaterecyclerview.quickAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.List;

public abstract class easyRegularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List source;

    public easyRegularAdapter(List list) {
        source = list;
    }

    /** Layout of a normal item. */
    protected abstract int getNormalLayoutResId();

    /** Holder of a normal item view. */
    protected abstract UltimateRecyclerviewViewHolder newViewHolder(View view);

    /** Holder of the footer view. */
    public abstract UltimateRecyclerviewViewHolder newFooterHolder(View view);

    /** Holder of the header view. */
    public abstract RecyclerView.ViewHolder newHeaderHolder(View view);

    /** Binds a normal item. */
    protected abstract void withBindHolder(UltimateRecyclerviewViewHolder holder, Object item, int position);

    @Override
    public int getItemCount() {
        return source == null ? 0 : source.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getNormalLayoutResId(), parent, false);
        return newViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        withBindHolder((UltimateRecyclerviewViewHolder) holder, source.get(position), position);
    }
}
