/*
 * ListItemAdapter for the comment list with a single view type; updateItems adds the given items
 * through addItems and then redraws the list.
 */
package com.alrelix.grouputil.ui.commentlist.adapter;

import com.alrelix.grouputil_framework.list.ListItem;
import com.alrelix.grouputil_framework.list.ListItemAdapter;

import java.util.List;

public class CommentListAdapter extends ListItemAdapter {


    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public void updateItems(List<ListItem> items) {

        this.addItems(items);
        notifyDataSetChanged();
    }
}
