/*
 * Infers soft keyboard visibility from height changes between measure passes and reports
 * transitions to an optional ImeListener. keyboardShown guards both notify methods so each
 * transition is reported once, and fullHeight remembers the height from before the keyboard
 * appeared.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Determines and notifies whether the soft IME is shown. Achieves this by monitoring the resize requests
 * that are generated whenever soft IME is shown or hidden.
 *
 */

public class ImeAwareRelativeLayout extends RelativeLayout {
    private boolean keyboardShown = false;
    private int fullHeight = 0;
    private ImeListener imeListener = null;

    public ImeAwareRelativeLayout(Context context) {
        super(context);
    }

    public ImeAwareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setImeListener(ImeListener imeListener) {
        this.imeListener = imeListener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the width unchanged, a shrink of more than 50 px counts as shown. Example: 1800 to
        // 1100 stores 1800 and reports shown; a later 1100 to 1800 grows back to fullHeight, so
        // hidden is reported.
        if (View.MeasureSpec.getSize(widthMeasureSpec) == getWidth()) {
            int currentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            int oldHeight = getHeight();

            if (oldHeight - currentHeight > 50) {
                fullHeight = oldHeight;
                notifyShown();
            } else if (oldHeight<currentHeight && oldHeight!=0 &&  currentHeight >=fullHeight) {
                notifyHidden();
            }
        } else if (View.MeasureSpec.getSize(heightMeasureSpec)!=getHeight()){
            notifyHidden();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private void notifyHidden() {
        if (keyboardShown) {
            keyboardShown = false;

            if (null != imeListener) {
                imeListener.onHidden();
            }
        }
    }


    private void notifyShown() {
        if (!keyboardShown) {
            keyboardShown = true;

            if (null != imeListener) {
                imeListener.onShown();
            }
        }
    }


    public interface ImeListener {
        void onShown();
        void onHidden();
    }
}
