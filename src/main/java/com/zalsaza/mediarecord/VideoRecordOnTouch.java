/*
 * Callback taking a touch flag, two coordinates and a bottom offset.
 */
package com.zalsaza.mediarecord;

public interface VideoRecordOnTouch {
	public void onMyTouch(int mrTouched, int mTouchNewX, int mTouchNewY, int mTouchBottomOffset);
}
