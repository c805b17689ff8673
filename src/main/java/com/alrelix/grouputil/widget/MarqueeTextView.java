/*
 * Keeps marquee scrolling running regardless of real focus: focus-loss events never reach
 * TextView, and isFocused reports the marquee flag instead of actual focus.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    private boolean marqueeEnabled = true;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused,int direction,Rect previouslyFocusedRect) {
        // 禁止Marquee失去焦点后，跑动停止的问题
        if(focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // 禁止Marquee失去焦点后，跑动停止的问题
        if(hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public boolean isFocused() {
        // 开启Marquee时视为已获得焦点，使其持续跑动
        return marqueeEnabled;
    }

    /**
     * Passing false makes isFocused report false and also turns off focusability and horizontal
     * scrolling.
     */
    public void setMarquee(boolean marquee) {
        this.marqueeEnabled = marquee;
        this.setFocusable(marquee);
        this.setFocusableInTouchMode(marquee);
        this.setHorizontallyScrolling(marquee);
    }
}
