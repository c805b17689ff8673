package com.alrelix.grouputil.ui.group.adapter;

import com.alrelix.grouputil_framework.list.ListItemAdapter;

/**
 * Setting list whose rows use seven view types (0..6), so ListView recycles each kind of row apart.
 */
public class SevenViewTypeListAdapter extends ListItemAdapter {

    @Override
    public int getViewTypeCount() {
        // ListView needs every row's view type below this count.
        return 7;
    }
}
