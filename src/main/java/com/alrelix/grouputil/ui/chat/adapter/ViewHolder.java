/*
 * Pairs one inflated row view with a cache of its child views: obtain inflates a new row and
 * stores the holder as the row's tag, or for a recycled row returns the holder found in that tag.
 */
package com.alrelix.grouputil.ui.chat.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

	@SuppressWarnings("unused")
	private final int position;
	private final View convertView;
	private final SparseArray<View> views;

	private ViewHolder(ViewGroup parent, int layoutRes, int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		convertView = inflater.inflate(layoutRes, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder obtain(View convertView, ViewGroup parent,
			int layoutResId, int position) {
		if (convertView == null) {
			return new ViewHolder(parent, layoutResId, position);
		}
		// A recycled view must have come from obtain; a tag of another type throws
		// ClassCastException.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		return holder;
	}

	public View getRootView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		// Each id is searched once and cached; the target type is not checked, so a wrong type
		// fails at the caller's assignment.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

}
