package com.yy.androidlib.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to nearest. For example, 3dp at density 1.5 gives 4.5
        // + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }
}
