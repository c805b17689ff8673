package com.alrelix.grouputil.ui.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that measures itself to the size last given with setImageSize (list cells size each
 * thumbnail to a share of the screen width); without a size it measures like an ImageView.
 */
public class ScaleImageView extends ImageView {
    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        // Forces a new measure even when the drawable did not change.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive, or it measures normally. A set size ignores the parent's
        // measure specs.
        if (imageWidth > 0 && imageHeight > 0) {
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
