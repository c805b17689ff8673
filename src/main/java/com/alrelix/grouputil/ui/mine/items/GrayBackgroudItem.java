/*
 * Adds a plain spacer row to a group list: it inflates the gray background layout and wraps it in
 * a holder with no view references, since the row shows no data.
 */
package com.alrelix.grouputil.ui.mine.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class GrayBackgroudItem extends BaseGroupItem {


	/**
	 * Uses the one-argument base constructor, unlike BaseOperationItem.
	 */
	public GrayBackgroudItem(Context context) {
		super(context);
	}

	@Override
	public ItemViewHolder createViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_gray_backgroud,parent,false);
		return new GrayBackgroudViewHolder(view);
	}


	private static class GrayBackgroudViewHolder extends ItemViewHolder {

		public GrayBackgroudViewHolder(View itemView) {
			super(itemView);
		}

	}

}
