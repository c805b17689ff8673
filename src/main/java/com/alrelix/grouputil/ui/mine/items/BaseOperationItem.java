/*
 * Renders one operation row from an OperationItemInfo. createViewHolder inflates the row layout
 * into an OperationViewHolder that looks up its child views once. updateHolder then copies the
 * title, icon, subtitle and red-dot visibility from the info onto those views. It also routes a
 * tap on the container to the listener given at construction, passing that same info object.
 */
package com.alrelix.grouputil.ui.mine.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class BaseOperationItem extends BaseGroupItem {

	/**
	 * Receives the tapped row's OperationItemInfo, which is the very object passed to the
	 * constructor.
	 */
	public static interface OperationItemClickListener{
		void onItemClickListener(OperationItemInfo operationItemInfo);
	}
	private OperationItemClickListener itemClickListener;
	/**
	 * indicatorVisibility and subtitleVisibility are passed straight to View.setVisibility, so they
	 * must be View.VISIBLE, INVISIBLE or GONE.
	 */
	public static class OperationItemInfo{
		public String title;
		public int iconResId;
		public String subtitle;
		public int subtitleVisibility;
		public int indicatorVisibility;
		public String url;
		public int actionType;
	}
	private OperationItemInfo operation;
	public BaseOperationItem(Context context, OperationItemInfo operation,OperationItemClickListener itemClickListener) {
		super(context,1);
		this.operation = operation;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public ItemViewHolder createViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_base_operation,parent,false);
		return new OperationViewHolder(view);
	}

	@Override
	public void updateHolder(ItemViewHolder holder, int position, int state) {
		super.updateHolder(holder, position, state);
		OperationViewHolder viewHolder = (OperationViewHolder)holder;
		// With no info nothing is set or wired, so the views keep whatever they already show and
		// taps do nothing.
		if(operation != null){
			viewHolder.nameText.setText(operation.title);
			// Zero means no icon, so the image keeps whatever it already shows.
			if(operation.iconResId != 0){
				viewHolder.logoImage.setImageResource(operation.iconResId);
			}
			// indicatorVisibility drives the red dot view, not the title text.
			viewHolder.redDot.setVisibility(operation.indicatorVisibility);
			viewHolder.secondText.setVisibility(operation.subtitleVisibility);
			viewHolder.secondText.setText(operation.subtitle);
			viewHolder.container.setClickable(true);
			// Each update installs a fresh listener that replaces any earlier one; the item's
			// listener is read at click time, so a null one just ignores taps.
			viewHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(itemClickListener != null){
						itemClickListener.onItemClickListener(operation);
					}
				}
			});
		}
	}


	/**
	 * Caches the row's child views, found by id once when the row is inflated.
	 */
	private static class OperationViewHolder extends ItemViewHolder {
		private TextView nameText;
		private ImageView logoImage;
		private TextView secondText;
		private TextView redDot;
		private View container;
		public OperationViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.container_view);
			nameText = (TextView)itemView.findViewById(R.id.operation_name_text);
			logoImage = (ImageView)itemView.findViewById(R.id.operation_logo_image);
			secondText = (TextView)itemView.findViewById(R.id.operation_second_text);
			redDot = (TextView)itemView.findViewById(R.id.operation_red_dot);

		}

	}

}
