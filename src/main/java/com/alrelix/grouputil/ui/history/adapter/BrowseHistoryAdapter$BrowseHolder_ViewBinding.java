/*
 * Wires the five views of a browse-history row into a BrowseHolder and releases them again. The
 * constructor looks up each view by id under the given root and assigns it to the matching holder
 * field. unbind drops the holder reference and nulls those fields.
 */
package com.alrelix.grouputil.ui.history.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class BrowseHistoryAdapter$BrowseHolder_ViewBinding implements Unbinder {
    private BrowseHistoryAdapter.BrowseHolder holder;

    public BrowseHistoryAdapter$BrowseHolder_ViewBinding(BrowseHistoryAdapter.BrowseHolder holder, View view) {
        this.holder = holder;
        // findRequiredViewAsType throws when an id is missing or the view has another type, so the
        // row layout must contain all five ids.
        holder.mLayoutItemsView = Utils.findRequiredViewAsType(view, R.id.layout_items_view, "field 'mLayoutItemsView'", LinearLayout.class);
        holder.left = Utils.findRequiredViewAsType(view, R.id.file_item_left_box, "field 'left'", RelativeLayout.class);
        holder.mid = Utils.findRequiredViewAsType(view, R.id.file_item_mid_box, "field 'mid'", LinearLayout.class);
        holder.right = Utils.findRequiredViewAsType(view, R.id.file_item_right_box, "field 'right'", RelativeLayout.class);
        holder.historyItemDelBtn = Utils.findRequiredViewAsType(view, R.id.history_item_del_btn, "field 'historyItemDelBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        BrowseHistoryAdapter.BrowseHolder holder = this.holder;
        // A second unbind finds holder already null and throws instead of clearing twice.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.mLayoutItemsView = null;
            holder.left = null;
            holder.mid = null;
            holder.right = null;
            holder.historyItemDelBtn = null;
        }
    }
}
