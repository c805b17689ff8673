/*
 * Feeds a list exactly one row: an empty-state layout, inflated from the layout id given to the
 * constructor. getView caches the image and text views in a tag holder and reuses them when a view
 * is recycled. A non-zero background or text resource id is applied to those views; at zero, the
 * layout's own values stay.
 */
package com.alrelix.grouputil.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;

/**
 * 空数据
 */
public class EmptyViewAdapter extends BaseAdapter {
    
    Context context;
    int layoutId;

	View.OnClickListener clickListener ;
	
	/**
	 * Zero means the image keeps the background set in the layout.
	 */
	int backgroundResId=0;
	
	/**
	 * Zero means the text view keeps the text set in the layout.
	 */
	int emptyTextResId=0;
	
	int extraResId=0;
	
	boolean showEmptyText = false;
	
    public EmptyViewAdapter(Context context, int layoutId,int extraResId,  View.OnClickListener clickListener) {
        this.context = context;
        this.layoutId = layoutId;
	    this.clickListener = clickListener;
	    this.extraResId =extraResId;
    }
	
    /**
     * Always one row, whatever the data, so the empty view fills the list.
     */
    @Override
    public int getCount() {
        return 1;
    }
    
    @Override
    public Object getItem(int position) {
        // Position is ignored; every call returns the same constant.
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
            // With a null parent the root's layout params from the XML are not applied; the list
            // supplies its own.
            convertView = LayoutInflater.from(context).inflate(layoutId, null, false);
	        vh.imageView = (ImageView) convertView.findViewById(R.id.empty_view);
	        vh.emptyTextView = (TextView) convertView.findViewById(R.id.empty_text);
            // The tag carries the holder, so recycled views skip the findViewById lookups.
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();

	    if (backgroundResId != 0)
		    vh.imageView.setBackgroundResource(backgroundResId);
	    
	    if(emptyTextResId!=0)
		    vh.emptyTextView.setText(context.getResources().getString(emptyTextResId));
	    
        return convertView;
    }
    
    class ViewHolder {
	    ImageView imageView;
        TextView emptyTextView;
    }
}
