/*
 * Keeps listeners in the order they were added, and dispatch calls the callback on a snapshot
 * copy, so listeners added during a dispatch are called only on later dispatches.
 */
package com.alrelix.grouputil.ui.file;

import java.util.ArrayList;
import java.util.List;

class ListenerList<L> {
	private List<L> items = new ArrayList<L>();

	public void add(L item) {
		items.add(item);
	}

	public interface Callback<L> {
		void onEvent(L listener);
	}

	public void dispatch(Callback<L> callback) {
		List<L> items = new ArrayList<L>(this.items);
		for (L item : items)
			callback.onEvent(item);

	}

}
