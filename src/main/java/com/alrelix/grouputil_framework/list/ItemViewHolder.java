/*
 * Holds the root view of one list row and rejects null, so adapters can return itemView directly.
 */
package com.alrelix.grouputil_framework.list;

import android.view.View;

//标准的ViewHolder
public abstract class ItemViewHolder {
    public final View itemView;

    public ItemViewHolder(View itemView) {
        if (itemView == null) {
            throw new IllegalArgumentException("itemView may not be null");
        }
        this.itemView = itemView;
    }
}
