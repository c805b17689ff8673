/*
 * A RelativeLayout that is always exactly as tall as it is wide, with its children measured
 * against that square.
 */
package com.alrelix.grouputil.ui.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout{

	public SquareRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) returns the spec size for EXACTLY or AT_MOST and 0 for
		// UNSPECIFIED, so the width comes straight from the parent.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		// Use the measured width for both dimensions to keep the layout square
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);

		// Passing the exact width for both axes makes the superclass measure the children and size
		// itself width by width, for example 300 by 300 for a 300-pixel width spec.
		super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec);
	}

}
