/*
 * Fills a list with one retry row, inflated from the given layout. getView looks up the button and
 * two text views and caches them in a tag holder. It attaches the retry listener and leaves both
 * text views as the layout defines them.
 */
package com.alrelix.grouputil.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alrelix.grouputil.R;

/**
 * 错误页
 */
public class RetryAdapter extends BaseAdapter {
	
	Context context;
	int layoutId;
	/**
	 * May be null; the button then gets no handler from this adapter.
	 */
	View.OnClickListener retryListener;
	
	boolean showText =false;
	
	public RetryAdapter(Context context, int layoutId, View.OnClickListener retryListener) {
		this.context = context;
		this.layoutId = layoutId;
		this.retryListener = retryListener;
	}
	
	@Override
	public int getCount() {
		// Always one row, so the retry page fills the list.
		return 1;
	}
	
	@Override
	public Object getItem(int position) {
		return 0;
	}
	
	@Override
	public long getItemId(int position) {
		return 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with no parent, so the list applies its own layout params.
			convertView = LayoutInflater.from(context).inflate(layoutId, null, false);
			vh.retryButton = (Button) convertView.findViewById(R.id.btn_retry);
			vh.noDataLine = (TextView) convertView.findViewById(R.id.txt_no_data_line);
			vh.noDataLine2 = (TextView) convertView.findViewById(R.id.txt_no_data_line2);
			convertView.setTag(vh);
		} else
			vh = (RetryAdapter.ViewHolder) convertView.getTag();

		// Set on each call, so a recycled row also gets the listener.
		if (retryListener != null)
			vh.retryButton.setOnClickListener(retryListener);


		return convertView;
	}
	
	/**
	 * The text views are looked up and cached, but getView does not change them.
	 */
	class ViewHolder {
		Button retryButton;
		TextView noDataLine;
		TextView noDataLine2;
	}
	
	
}
