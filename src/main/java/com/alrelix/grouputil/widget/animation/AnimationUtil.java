/*
 * Builds vertical-only translate animations that keep their end position once they finish.
 */
package com.alrelix.grouputil.widget.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Y轴移动的动画
     */
    public static Animation createTranslateAnimation(int FromY, int ToY,int duration) {
        // X stays at 0, and the Y values are absolute pixel offsets from the view's position.
        Animation mTranslateAnimation = new TranslateAnimation(0, 0, FromY, ToY);
        mTranslateAnimation.setDuration(duration);
        mTranslateAnimation.setFillEnabled(true);
        // For example, 0 to 200 leaves the view drawn 200 px lower; its layout position does not
        // change.
        mTranslateAnimation.setFillAfter(true);
        return mTranslateAnimation;
    }
}
