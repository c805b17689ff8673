/*
 * Press, release, move-out and move-in callbacks for a record button.
 */
package com.alrelix.grouputil.ui.chat.widget;

public interface VoiceRecordListener {
	void onRecordPressed();
	void onRecordReleased(boolean cancel);
	void onRecordMoveOut();
	void onRecordMoveIn();
}
