/*
 * Extends the framework list adapter so that it reports two view types, and keeps a field with the
 * list that getItems returns.
 */
package com.alrelix.grouputil.ui.mine.adapter;

import com.alrelix.grouputil_framework.list.ListItem;
import com.alrelix.grouputil_framework.list.ListItemAdapter;

import java.util.List;

public class MineOperationAdapter extends ListItemAdapter {



	private   List<ListItem> items = getItems();
	public  MineOperationAdapter( ) {
		super();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
