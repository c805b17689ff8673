/*
 * Fills a list with one error row, inflated from the given layout, that holds a retry button and
 * two text lines. Each getView call reattaches the retry listener and sets the text from
 * showNetworkError. That flag is true by default, which shows the network-error message and hides
 * the second line. When false, the row shows the server-busy message and shows the second line.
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
 * <p><b>Description:</b> 错误页 </p>
 *
 */
public class NetworkErrorAdapter extends BaseAdapter {
    
    Context context;
    int layoutId;
	
	/**
	 * May be null, in which case this adapter attaches no handler to the button.
	 */
	View.OnClickListener retryListener;

    
    public NetworkErrorAdapter(Context context, int layoutId, View.OnClickListener retryListener) {
        this.context = context;
        this.layoutId = layoutId;
	    this.retryListener = retryListener;
    }
    
    @Override
    public int getCount() {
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
            vh = (NetworkErrorAdapter.ViewHolder) convertView.getTag();

	    // This runs on every getView call, so a recycled row also gets the listener.
	    if (retryListener != null)
		    vh.retryButton.setOnClickListener(retryListener);

        // Both branches set visibility explicitly, so a recycled row does not keep the state of
        // the other branch.
        if (showNetworkError) {
            vh.noDataLine.setVisibility(View.VISIBLE);
	        vh.noDataLine.setText("网络异常");
            vh.noDataLine2.setVisibility(View.GONE);
        } else {
	        vh.noDataLine.setVisibility(View.VISIBLE);
	        vh.noDataLine.setText("服务器太累了");
	        vh.noDataLine2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Package-private with no setter here; code in this package can change it, and the change
     * shows at the next getView.
     */
    boolean showNetworkError = true;

    /**
     * <p><b>Description:</b></p>
     *                              显示错误信息
     */
    class ViewHolder {
        Button retryButton;
        TextView noDataLine;
	    TextView noDataLine2;
    }
}
