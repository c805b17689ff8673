/*
 * Reports the start of each touch gesture inside this layout, including touches aimed at its
 * children, to an optional TouchCallback before normal dispatch runs, so the callback fires even
 * when a child consumes the touch.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DispatchTouchLinearLayout extends LinearLayout {
    TouchCallback touchCallback;

    public DispatchTouchLinearLayout(Context context) {
        super(context);
    }

    public DispatchTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (touchCallback != null) {
                    touchCallback.onActionDown();
                }

                break;
        }
        // Dispatch always continues to super, so the callback only observes and never blocks or
        // consumes events.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchCallback(TouchCallback object) {
        this.touchCallback = object;
    }

    public interface TouchCallback {
        void onActionDown();
    }
}
