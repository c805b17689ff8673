/*
 * Turns touch events on a view into press, release, move-out and move-in calls on a
 * VoiceRecordListener. ACTION_MOVE compares the finger's screen position with the view's bounds
 * widened vertically by slop, and calls the listener only when the finger crosses that edge.
 * ACTION_UP or ACTION_CANCEL reports the current flag and then clears it, so each gesture starts
 * inside.
 */
package com.alrelix.grouputil.ui.chat.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class TouchHoverListener implements View.OnTouchListener {
    private float slop;
    private VoiceRecordListener listener;

    //手指移出范围时为true  在范围内为false
    private boolean inside;

    public TouchHoverListener(float slop, VoiceRecordListener listener) {
        this.slop = slop;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
                listener.onRecordPressed();
            } else if (event.getAction() == MotionEvent.ACTION_UP // 抬起
                    || event.getAction() == MotionEvent.ACTION_CANCEL // 触摸取消
                    ) {
                listener.onRecordReleased(inside);
                inside = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 移动
                // 判断手指的位置来改变状态
                boolean isIn = isTouchWithin(v, event, 0, (int) slop);
                if (isIn) {
                    if (inside) {
                        listener.onRecordMoveIn();
                    }
                    inside = false;
                } else {
                    if (!inside) {
                        listener.onRecordMoveOut();
                        inside = true;
                    }
                }
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }

    private boolean isTouchWithin(View v, MotionEvent event, int extendX, int extendY) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Both the view position and getRawX/getRawY are screen coordinates. For example, a 200x80
        // view at (100, 500) with slop 50 gives (100, 450, 300, 630), so a finger at y 440 counts
        // as outside.
        Rect rect = new Rect(location[0] - extendX, location[1] - extendY, location[0] + v.getWidth() + extendX,
                             location[1] + v.getHeight() + extendY);
        return rect.contains(x, y);
    }
}
