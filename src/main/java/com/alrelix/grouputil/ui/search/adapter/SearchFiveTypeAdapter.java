/*
 * A ListItemAdapter that only overrides getViewTypeCount to report 5, so the list can hold rows of
 * up to five view types.
 */
package com.alrelix.grouputil.ui.search.adapter;

import com.alrelix.grouputil_framework.list.ListItemAdapter;

public class SearchFiveTypeAdapter extends ListItemAdapter {

    public SearchFiveTypeAdapter() {
        super();

    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }
}
