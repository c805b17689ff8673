/*
 * A ListItemAdapter that only overrides getViewTypeCount to report 8, so the list can hold rows of
 * up to eight view types.
 */
package com.alrelix.grouputil.ui.search.adapter;

import com.alrelix.grouputil_framework.list.ListItemAdapter;

public class SearchEightTypeAdapter extends ListItemAdapter {

    public SearchEightTypeAdapter() {
        super();

    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }
}
