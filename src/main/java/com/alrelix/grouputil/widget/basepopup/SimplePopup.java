/*
 * Wraps a plain PopupWindow tied to an anchor view. The caller sets a content view, then
 * showAsDropDown runs prepare before showing the popup below the anchor. prepare sets wrap-content
 * size, a background, and touch, focus and outside-touch handling. A touch outside the popup
 * closes it.
 */
package com.alrelix.grouputil.widget.basepopup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class SimplePopup
{
    protected PopupWindow popupWindow;
    private View contentView;
    protected View anchor;
    private Drawable background = null;
    protected WindowManager windowManager;

    public SimplePopup(View anchor)
    {
        this.anchor = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());
        // Closes on ACTION_OUTSIDE but returns false in both branches, so the event is never
        // consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    SimplePopup.this.popupWindow.dismiss();

                    return false;
                }
                return false;
            }
        });
        windowManager = (WindowManager) anchor.getContext().getSystemService(
                Context.WINDOW_SERVICE);
    }

    public void setContentView(View root)
    {
        this.contentView = root;
        popupWindow.setContentView(root);
    }

    /**
     * Throws if setContentView was never called. When no background is set, an empty
     * BitmapDrawable is used so outside touches are delivered.
     */
    public void prepare()
    {
        if (this.contentView == null)
        {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        if (background == null)
        {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else
        {
            popupWindow.setBackgroundDrawable(background);
        }

        // Sizes are reset to wrap_content on every prepare, and so on every show.
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(contentView);
    }

    public void showAsDropDown(int xOffset, int yOffset)
    {

        prepare();

        // The offsets are measured from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }
}
