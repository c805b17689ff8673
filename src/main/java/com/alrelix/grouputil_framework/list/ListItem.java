/*
 * Declares what each row item supplies: holder creation, binding, enabled state and view type.
 */
package com.alrelix.grouputil_framework.list;

import android.view.ViewGroup;

public interface ListItem {

    ItemViewHolder createViewHolder(ViewGroup parent);

    void updateHolder(ItemViewHolder holder, int position, int extraSize);

    boolean isEnabled();

    int getViewType();

}
