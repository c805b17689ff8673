/*
 * Tells a GridLayoutManager how many columns each adapter position spans. Header and footer
 * positions fill the whole row, and every other position takes one column.
 */
package com.alrelix.grouputil.ui.display.view;

import android.support.v7.widget.GridLayoutManager;

import com.alrelix.grouputil.ui.display.adapter.SectionedRecyclerViewAdapter;

public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

	protected SectionedRecyclerViewAdapter<?, ?, ?> adapter = null;
	protected GridLayoutManager                     gridLayoutManager = null;

	public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager gridLayoutManager){
		this.adapter = adapter;
		this.gridLayoutManager = gridLayoutManager;
	}

	@Override
	public int getSpanSize(int position){
		// With a span count of 3, a header gets 3 and items get 1, so items sit three to a row
		// beneath it; both adapter and manager must be set before layout runs.
		if(adapter.isHeader(position) || adapter.isFooter(position)){
			return gridLayoutManager.getSpanCount();
		}
		return 1;
	}
}
