/*
 * A custom view that shows a message in its own window, centred on screen and letting touches pass
 * through, and it stays up until dismiss is called. It inflates a text layout into itself and adds
 * itself straight to the WindowManager. The showing flag is the only state shared by show, dismiss
 * and onDetachedFromWindow, and it keeps add and remove calls paired.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.log.Logger2;

public class CharacterToast extends FrameLayout {

    private TextView messageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True only between a successful addView and a removeView or detach.
     */
    private boolean showing;

    public CharacterToast(Context context){
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // Passing attachToRoot true makes the inflated layout a child of this view, so
        // findViewById on this view finds the text.
        LayoutInflater.from(context).inflate(R.layout.character_toast, this, true);
        messageView = (TextView) findViewById(R.id.tv_text);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCHABLE means touches on the message area go to whatever lies beneath it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
    }

    public void show(String text){
        // Only the first call adds the window; later calls while showing just replace the text.
        // showing is set only once addView has succeeded, so dismiss never removes a view that was
        // not added.
        if (!showing){
            Logger2.log("CharacterToast", "showing...");
            try{
                windowManager.addView(this, layoutParams);
                showing = true;
            }catch (Exception e){
                // If addView throws, showing stays false and the text below is still set on the
                // unattached view, so the next show tries to add the window again.
                e.printStackTrace();
            }
        }
        messageView.setText(text);
    }

    public void dismiss(){
        if (showing) {
            windowManager.removeView(this);
            showing = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the flag correct when the window is removed without dismiss, so a later show adds
        // it again instead of only changing the text.
        showing = false;
    }
}
