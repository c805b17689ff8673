/*
 * Working replacement for PictureSelector's screen helper (com.luck.picture.lib.tools.ScreenUtils), not its
 * source: the screen size in pixels.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
