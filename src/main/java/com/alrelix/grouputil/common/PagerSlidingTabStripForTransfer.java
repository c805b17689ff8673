package com.alrelix.grouputil.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alrelix.grouputil.R;

/**
 * The tab strip of the transfer centre's title: like PagerSlidingTabStrip, with a thin divider
 * between tabs that keeps dividerPadding pixels from the top and bottom edges.
 */
public class PagerSlidingTabStripForTransfer extends PagerSlidingTabStrip {

    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dividerPadding;

    public PagerSlidingTabStripForTransfer(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripForTransfer(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(getResources().getColor(R.color.divider_color));
        dividerPaint.setStrokeWidth(1f);
    }

    @Override
    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // With padding at or above half the height the line would have no length or would run
        // upwards, so nothing is drawn. For example, height 40 with padding 20 draws nothing,
        // while padding 10 draws from y 10 to y 30.
        if (height <= 2 * dividerPadding) {
            return;
        }
        // Stops one short of the last child, so lines fall only between tabs, each on a tab's
        // right edge. Fewer than two tabs draw no line.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View tab = getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }
}
