/*
 * Base adapter that shows a Collection in an AbsListView with one layout per row, inflating or
 * reusing rows through ViewHolder and leaving the binding to subclasses. It installs itself as the
 * list's scroll listener, tracks whether the list is scrolling, passes that flag to bindView, and
 * rebinds the rows once scrolling stops.
 */
package com.alrelix.grouputil.ui.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class CollectionAdapter<T> extends BaseAdapter implements OnScrollListener {

	protected final int layoutRes;
	protected LayoutInflater inflater;	
	protected Collection<T> data;
	protected boolean scrolling;

	protected AbsListView listView;

	public CollectionAdapter(AbsListView listView, Collection<T> data, int layoutRes) {
		this.inflater = LayoutInflater.from(listView.getContext());
		// A null collection becomes an empty list, so getCount returns 0 instead of failing.
		this.data = data!=null? data : new ArrayList<T>(0);
		this.layoutRes = layoutRes;
		this.listView = listView;
		// This replaces any scroll listener already set on the list.
		this.listView.setOnScrollListener(this);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		// Lists are read by index; a Set is copied into a new ArrayList on each call, so order
		// follows the set's iteration; any other collection yields null.
		if(data instanceof List){
			return ((List<T>)data).get(position);
		}else if(data instanceof Set){
			return new ArrayList<T>(data).get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = createHolder(i, view, viewGroup);
		bindView(holder, getItem(i), scrolling);
		return holder.getRootView();
	}

	private ViewHolder createHolder(int i, View view, ViewGroup viewGroup) {
		return ViewHolder.obtain(view, viewGroup, layoutRes, i);
	}

	/**
	 * 绑定到视图
	 */
	public abstract void bindView(ViewHolder holder, T t, boolean isScrolling);
	
	
	private OnScrollListener scrollListener;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the list comes to rest the flag is cleared and notifyDataSetChanged rebinds the
		// rows with isScrolling false.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			// 数据更新未在滚动，刷新
			scrolling = false;
			notifyDataSetChanged();
		}else{
			scrolling = true;
		}
		if(scrollListener!=null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(scrollListener!=null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	

}
