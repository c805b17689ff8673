/*
 * Holds the title TextView of a section header row, looked up by id once at construction so
 * binding code can set the header text directly.
 */
package com.alrelix.grouputil.ui.display.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrelix.grouputil.R;

public class HeaderHolder extends RecyclerView.ViewHolder{
	public TextView titleView;

	public HeaderHolder(View itemView){
		super(itemView);
		initViews();
	}

	private void initViews(){
		titleView = (TextView)itemView.findViewById(R.id.tv_header_title);
	}
}
