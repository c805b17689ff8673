/*
 * A GLSurfaceView whose onDraw passes each canvas to an optional VideoRecordOnDraw callback, set
 * through setVideoRecordOnDraw; onPause and onResume only add log lines around the GLSurfaceView
 * behavior.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zalsaza.mediarecord.VideoRecordOnDraw;
import com.zalsaza.utils.LogUtil;

public class VideoGLSurfaceView extends GLSurfaceView{
	private VideoRecordOnDraw onVideoRecordDrawListener = null;

	public VideoGLSurfaceView(Context context){
        super(context);
    }
	
	public VideoGLSurfaceView(Context context, AttributeSet attrs){
	    super(context, attrs);
        // Only this attribute constructor registers the view as its own holder callback and clears
        // the will-not-draw flag so onDraw is called; the one-argument constructor does neither.
        getHolder().addCallback(this);
        this.setWillNotDraw(false);
    }

	public void setVideoRecordOnDraw(VideoRecordOnDraw onDrawListener){

        this.onVideoRecordDrawListener = onDrawListener;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		  if(null != onVideoRecordDrawListener)
          {
        	  onVideoRecordDrawListener.onMyDraw(canvas);
          }
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onPause()
	{
	    LogUtil.d("VideoGLSurfaceView onPause in");
		super.onPause();
	    LogUtil.d("VideoGLSurfaceView onPause out");
	}

	@Override
	public void onResume()
	{
	    LogUtil.d("VideoGLSurfaceView onResume in");
		super.onResume();
	    LogUtil.d("VideoGLSurfaceView onResume out");
	}




}
