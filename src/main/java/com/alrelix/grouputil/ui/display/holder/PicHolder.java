/*
 * Caches a picture row's ImageView and an image height for binding code to use. The height starts
 * at 180 and, on API 16 and later, is replaced by the row view's minimum height.
 */
package com.alrelix.grouputil.ui.display.holder;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alrelix.grouputil.R;

public class PicHolder extends RecyclerView.ViewHolder{
	public ImageView imageView;
	public int imageHeight = 180;

	public PicHolder(View itemView){
		super(itemView);
		initViews();
	}

	private void initViews(){
		imageView = (ImageView) itemView.findViewById(R.id.iv_recent_pic);
		if(Build.VERSION.SDK_INT >= 16){
			imageHeight = itemView.getMinimumHeight();
		}
	}

}
