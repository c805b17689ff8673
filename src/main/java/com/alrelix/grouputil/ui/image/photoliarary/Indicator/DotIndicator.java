/*
 * Draws a page indicator: while pageCount is at or below limit, one outlined circle per page in a
 * row with the current page's circle filled; above limit, a white text counter instead. Callers
 * push state through setPageInfo and setCurrentPage, which store the values and invalidate so
 * onDraw repaints. onMeasure sizes the view from radius, spacing and pageCount, or from the text
 * line height once the limit is exceeded.
 */
package com.alrelix.grouputil.ui.image.photoliarary.Indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.alrelix.grouputil.R;

public class DotIndicator extends View {
    /**
     * Circle radius in pixels; it sets both the drawing positions and the measured size.
     */
    private int radius = 4;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int spare = 0;
    private int offset = 0;
    private int pageCount = 1;
    private int currentPage = 0;
    /**
     * Gap in pixels between neighbouring circles; the XML constructor defaults it to the radius it
     * has just read.
     */
    private int spacing = radius;
    private float density;
    /**
     * Page count above which onDraw and measureHeight switch to the text counter; with 10, eleven
     * pages show text.
     */
    private int limit = 10;
    private int textHeight;

    public DotIndicator(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        initPaints(Color.WHITE, Color.WHITE);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DotIndicator);
        try {
            // Attributes are read by index within the DotIndicator styleable: 0 fill color, 1
            // stroke color, 2 radius, 3 spacing.
            int fillColor = array.getColor(0, Color.WHITE);
            int strokeColor = array.getColor(1, Color.WHITE);
            radius = (int) array.getDimension(2, radius);
            spacing = (int) array.getDimension(3, radius);
            // Density must be set before initPaints, which scales the text size by it.
            density = getContext().getResources().getDisplayMetrics().density;
            initPaints(fillColor, strokeColor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            array.recycle();
        }
    }

    /**
     * Read in onDraw and measureHeight, so a new value applies at the next measure and draw pass.
     */
    public void setUpLimit(int limit) {
        this.limit = limit;
    }

    public void setPageInfo(int count, int offset) {
        this.pageCount = count;
        this.offset = offset;
        invalidate();
    }

    /**
     * Zero-based position: it picks the filled circle in dot mode and is shown plus one in text
     * mode.
     */
    public void setCurrentPage(int position) {
        this.currentPage = position;
        invalidate();
    }

    private void initPaints(int fillColor, int strokeColor) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(18 * density);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height from the font's top to its descent, rounded up, plus 2 pixels.
        textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= limit) {
            // Centers step by one diameter plus spacing: with radius 4 and spacing 4, page 2 sits
            // at paddingLeft + 4 + 12 * 2 = paddingLeft + 28.
            for (int i = 0; i < pageCount; ++i)
                canvas.drawCircle(getPaddingLeft() + radius + (radius * 2 + spacing) * i, getPaddingTop() + radius, radius, strokePaint);
            // Drawn after all the outlines so the fill lands on top of the current page's outline.
            canvas.drawCircle(getPaddingLeft() + radius + (radius * 2 + spacing) * currentPage, getPaddingTop() + radius, radius, fillPaint);
        } else {
            float px = Layout.getDesiredWidth(currentPage + "/" + (pageCount - 1), textPaint);
            // Shows a 1-based counter, so currentPage 2 of 12 pages reads "3/12"; subtracting the
            // font's top metric puts the glyph tops at the top padding.
            canvas.drawText((currentPage + 1) + "/" + pageCount, (getMeasuredWidth() - px) / 2,
                    getPaddingTop() - textPaint.getFontMetrics().top, textPaint);
        }

    }

    /**
     * 测量宽度
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Natural width fits all circles and gaps: 3 pages with radius 4 and spacing 4 need 24
            // + 8 = 32 pixels plus padding.
            int count = getPaddingLeft() + getPaddingRight() + 2 * radius * pageCount + spacing * (pageCount - 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(count, specSize);
            } else {
                result = count;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

    }

    /**
     * 测量高度
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // In text mode the height is one text line plus vertical padding, whatever the spec mode
        // or size.
        if (pageCount > limit) {
            result = getPaddingTop() + getPaddingBottom() + textHeight;
        } else {
            if (specMode == MeasureSpec.EXACTLY) {
                result = specSize;
            } else {
                // Natural dot height is one diameter plus padding, capped by the parent's size
                // under AT_MOST.
                int count = getPaddingTop() + getPaddingBottom() + radius * 2;
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min(count, specSize);
                } else {
                    result = count;
                }
            }
        }
        return result;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

}
