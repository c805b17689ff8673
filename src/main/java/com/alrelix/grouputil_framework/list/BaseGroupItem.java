package com.alrelix.grouputil_framework.list;

import android.content.Context;

/**
 * A row of a grouped settings list; its view type tells which kind of row it is.
 */
public class BaseGroupItem extends BaseListItem {

    public BaseGroupItem(Context context) {
        super(context);
    }

    /**
     * viewType picks the kind of row. The one-argument constructor leaves it to BaseListItem.
     */
    public BaseGroupItem(Context context, int viewType) {
        super(context, viewType);
    }
}
