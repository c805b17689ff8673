/*
 * An ImageView that paints the entry_icon_selector drawable over its normal content, sized to the
 * whole view. Each constructor loads the drawable and registers the view as its callback.
 * drawableStateChanged pushes the view's state into the drawable so that state changes swap the
 * overlay, and setVisibility keeps the drawable's visibility in step.
 */
package com.alrelix.grouputil.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alrelix.grouputil.R;

/**
 * ImageView that draws a stateful selector drawable on top of its content.
 */
public class StateRecycleImageView extends ImageView {

	private Drawable iconDrawable;

	public StateRecycleImageView(Context context) {
		super(context);
		initDrawable();
	}

	public StateRecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawable();
	}

	public StateRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawable();
	}

	private void initDrawable() {
		iconDrawable = getContext().getResources().getDrawable(R.drawable.entry_icon_selector);
		// Lets the drawable request redraws of this view when it changes.
		iconDrawable.setCallback(this);
		if (iconDrawable.isStateful()) {
			iconDrawable.setState(getDrawableState());
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after super.draw so it lies on top of the background and image.
		iconDrawable.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The overlay covers the whole view, from 0,0 to the new width and height.
		iconDrawable.setBounds(0, 0, w, h);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// The null check is needed because the superclass constructors can trigger
		// drawableStateChanged before initDrawable has run.
		if (iconDrawable != null) {
			if (iconDrawable.isStateful()) {
				iconDrawable.setState(getDrawableState());
			}
		}
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (iconDrawable != null) {
			// Passing false as the restart flag keeps any drawable animation where it was.
			iconDrawable.setVisible(visibility == VISIBLE, false);
		}
	}
}
