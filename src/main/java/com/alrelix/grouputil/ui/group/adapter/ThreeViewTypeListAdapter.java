package com.alrelix.grouputil.ui.group.adapter;

import com.alrelix.grouputil_framework.list.ListItemAdapter;

/**
 * Setting list whose rows use three view types (0..2), so ListView recycles each kind of row apart.
 */
public class ThreeViewTypeListAdapter extends ListItemAdapter {

    @Override
    public int getViewTypeCount() {
        // ListView needs every row's view type below this count.
        return 3;
    }
}
