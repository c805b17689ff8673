package com.alrelix.grouputil.ui.group.adapter;

import com.alrelix.grouputil_framework.list.ListItemAdapter;

/**
 * Setting list whose rows use four view types (0..3), so ListView recycles each kind of row apart.
 */
public class FourViewTypeListAdapter extends ListItemAdapter {

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return 0 to 3 only. ListView fails on a type at or above this
        // count.
        return 4;
    }
}
