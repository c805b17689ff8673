/*
 * Working replacement for UltimateRecyclerView's easyRegularAdapter
 * (com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter), not its source. Names are the ones the
 * app overrides: a RecyclerView adapter over a list; each item view is inflated from the layout a() names, its
 * holder made by a(view) and bound by a(holder, item, position). b(view) and c(view) are the library's hooks
 * for a footer and a header view, which are made only when such a view is set (setCustomLoadMoreView /
 * setCustomHeaderView, which the app never calls), so this replacement has no footer or header rows.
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
    protected abstract int a();

    /** Holder of a normal item view. */
    protected abstract UltimateRecyclerviewViewHolder a(View view);

    /** Holder of the footer view. */
    public abstract UltimateRecyclerviewViewHolder b(View view);

    /** Holder of the header view. */
    public abstract RecyclerView.ViewHolder c(View view);

    /** Binds a normal item. */
    protected abstract void a(UltimateRecyclerviewViewHolder holder, Object item, int position);

    @Override
    public int getItemCount() {
        return source == null ? 0 : source.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(a(), parent, false);
        return a(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        a((UltimateRecyclerviewViewHolder) holder, source.get(position), position);
    }
}
