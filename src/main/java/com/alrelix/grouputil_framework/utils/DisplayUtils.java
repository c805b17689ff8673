package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp-to-pixel conversion.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        // With no context this falls back to the system resources' metrics.
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Pixels for {@code dp} density-independent pixels.
     */
    public static float dpToPx(float dp, Context context) {
        // Not rounded: at density 3.0, 16dp gives 48.0px and 10.5dp gives 31.5px.
        return dp * metrics(context).density;
    }

    public static float dipToPx(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dip2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dp2px(float dp, Context context) {
        return dpToPx(dp, context);
    }
}
