/*
 * Lets a caller draw onto the Canvas that VideoSurfaceView.onDraw passes in.
 */
package com.zalsaza.mediarecord;

import android.graphics.Canvas;

public interface VideoRecordOnDraw {
	
	/**
	 * 同步接口，使用时请注意耗时线程
	 * @param canvas
	 */
	public void onMyDraw(Canvas canvas);
}
