/*
 * Working replacement for UltimateRecyclerView (com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder),
 * not its source; the library is not served. The base holder of the library's adapters.
 */
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {
    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }
}
