/*
 * A SurfaceView that hands its Canvas to an optional VideoRecordOnDraw during onDraw; its surface
 * callbacks do nothing.
 */
package com.zalsaza.mediarecord;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private VideoRecordOnDraw onVideoRecordDrawListener = null;

	/**
	 * Unlike the attrs constructor, this one registers no holder callback and does not call
	 * setWillNotDraw(false).
	 */
	public VideoSurfaceView(Context context) {
		super(context);
	}
	
	public VideoSurfaceView(Context context, AttributeSet attrs){
		super(context, attrs);
		getHolder().addCallback(this);
		// SurfaceView skips onDraw by default, and clearing willNotDraw lets the listener run.
		this.setWillNotDraw(false);
	}

	  /**
	    * 录制视频时进行特效的绘制
	    */
	   public void setVideoRecordOnDraw(VideoRecordOnDraw onRecordDraw)
	   {
		   onVideoRecordDrawListener = onRecordDraw;
	   }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if( onVideoRecordDrawListener != null )
		{
			onVideoRecordDrawListener.onMyDraw(canvas);
		}
	}
}
