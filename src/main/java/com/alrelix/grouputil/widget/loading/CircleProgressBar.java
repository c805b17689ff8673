package com.alrelix.grouputil.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the percent set, and shows the percent in its
 * middle.
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        // Alpha 0x66 makes the full ring a faint track under the white progress arc.
        ringPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    /**
     * Takes the share done as a fraction (0.42 shows 42%), the scale the upload progress reports;
     * values outside 0..1 are clamped.
     */
    public void setPercent(float fraction) {
        // 0.424 gives 42, 1.5 gives 100, -0.2 gives 0.
        this.percent = Math.round(Math.max(0f, Math.min(1f, fraction)) * 100);
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The stroke straddles the oval's edge, so shrinking by one stroke width keeps it inside:
        // a 100x80 view with a 3 px stroke gives a 77 px oval at (11.5, 1.5).
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 starts at twelve o'clock; 42% sweeps 151.2 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * percent / 100f, false, progressPaint);
        // ascent is negative, so this baseline centres the text vertically.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(percent + "%", getWidth() / 2f, textY, textPaint);
    }
}
