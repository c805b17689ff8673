/*
 * Fetches the default display's metrics through the window service and logs width, height and
 * density at verbose level.
 */
package cn.qqtheme.framework.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕工具类.
 */
public final class ScreenUtil {
    private static boolean initialized = false;
    private static DisplayMetrics cachedMetrics = null;

    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        // A non-null cachedMetrics is returned without touching the Context.
        if (cachedMetrics != null) {
            return cachedMetrics;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            // ctx must be non-null; getMetrics fills the new object in place, and that object is
            // returned.
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            Logger2.verbose("screen width=" + metrics.widthPixels + "px, " +
                    "screen height=" + metrics.heightPixels + "px, " +
                    "densityDpi=" + metrics.densityDpi + ", density=" + metrics.density);
            return metrics;
        }
    }
}
