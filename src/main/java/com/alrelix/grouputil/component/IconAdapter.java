/*
 * Backs the strip of icons for chosen entries, holding Result objects in a list that may start
 * null and is created on the first add. addResult, removeResult, deselectLast and toggleLast
 * change the list and the selected flag of the last item, and each posts the matching RecyclerView
 * notification. toggleLast gives a two-step removal: the first call marks the last icon selected,
 * and the second removes it and returns it.
 */
package com.alrelix.grouputil.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrelix.grouputil.R;

import java.util.ArrayList;
import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.MyViewHolder> {
    private List<Result> results;
    /**
     * Used both to inflate item views and to load each logo.
     */
    private Context context;

    /**
     * Attached to every item view when it is created.
     */
    private View.OnClickListener clickListener;

    public IconAdapter(Context context, List<Result> results, View.OnClickListener clickListener) {
        this.context = context;
        this.results = results;
        this.clickListener = clickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        MyViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_img);
        }
    }

    public void addResult(Result result) {
        if (results == null) {
            results = new ArrayList<>();
        }
        // Clears the highlight on the current last item so it does not stay selected once it is no
        // longer last.
        deselectLast();
        results.add(result);
        // When the list goes from empty to one item, a full refresh is posted instead of an insert
        // notification.
        if (getItemCount() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(results.size() - 1);
        }
    }

    public void removeResult(Result result) {
        if (results != null) {
            int pos = results.indexOf(result);
            if (pos >= 0) {
                // Clears the highlight so the same object shows unselected if it is added again.
                result.selected = false;
                results.remove(pos);
                // The count is taken after removal, so a full refresh happens when exactly one
                // item remains.
                if (getItemCount() != 1) {
                    notifyItemRemoved(pos);
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void clear() {
        if (results != null) {
            results.clear();
            notifyDataSetChanged();
        }
    }

    public void deselectLast() {
        // Becomes -1 when the list is null or empty, so nothing happens in either case.
        int last = results != null ? results.size() - 1 : -1;
        if (last >= 0) {
            Result entry = results.get(last);
            if (entry != null && entry.selected) {
                entry.selected = false;
                notifyItemChanged(results.size() - 1);
            }
        }
    }

    public Result toggleLast() {
        if (results != null && results.size() > 0) {
            int last = results.size() - 1;
            Result entry = results.get(last);
            // 如果没有被禁用
            if (entry.enabled) {
                // 删除被选中的条目
                if (entry.selected) {
                    // removeResult already clears selected; checked is reset as well before the
                    // entry is handed back.
                    removeResult(entry);

                    entry.checked = false;
                    entry.selected = false;
                    return entry;
                }
                //否则显示选中状态
                else {
                    entry.selected = true;
                    // Refreshes the whole list, although only the last item changed.
                    notifyDataSetChanged();
                }
            }
        }
        return null;
    }

    public Result getResult(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < getItemCount() ? results.get(position) : null;
    }

    @Override
    public IconAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.entry_selector_icon_item, parent, false);
        view.setOnClickListener(clickListener);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IconAdapter.MyViewHolder holder, int position) {
        Result result = results.get(position);
        result.applyLogo(context, holder.iconView);
        // Sets the view states so that state-based drawables reflect selection and disablement.
        holder.iconView.setSelected(result.selected);
        holder.iconView.setEnabled(result.enabled);
        holder.itemView.setEnabled(result.enabled);
    }

    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }
}
