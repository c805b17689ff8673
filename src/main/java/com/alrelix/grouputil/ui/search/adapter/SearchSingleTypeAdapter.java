/*
 * A ListItemAdapter that only overrides getViewTypeCount to report 1, so every row in the list
 * shares a single view type.
 */
package com.alrelix.grouputil.ui.search.adapter;

import com.alrelix.grouputil_framework.list.ListItemAdapter;

public class SearchSingleTypeAdapter extends ListItemAdapter {

    public SearchSingleTypeAdapter() {
        super();

    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
