package com.alrelix.grouputil.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alrelix.grouputil.R;

/**
 * Colours the status bar of a screen. Below Android 5 the bar keeps the system colour.
 */
public class StatusBarUtil {

    /**
     * The bar gets color darkened by alpha (0 leaves the colour, 255 makes it black).
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    /**
     * The bar gets color; a content view given is padded by the bar's height when color is
     * transparent, so the content starts below the bar.
     */
    public static void setColor(Activity activity, int color, View contentView) {
        setStatusBarColor(activity, color, 0);
        if (Color.alpha(color) == 0) {
            layoutUnderStatusBar(activity, contentView);
        }
    }

    /**
     * The content reaches under a bar of black at the given alpha; a content view given is padded
     * by the bar's height.
     */
    public static void setTranslucent(Activity activity, int alpha, View contentView) {
        setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0), 0);
        layoutUnderStatusBar(activity, contentView);
    }

    /**
     * The content reaches under a fully transparent bar.
     */
    public static void setTransparent(Activity activity) {
        setTranslucent(activity, 0, null);
    }

    /**
     * The app's standard bar colour.
     */
    public static void applyStatusBar(Activity activity) {
        setStatusBarColor(activity, activity.getResources().getColor(R.color.primary), 0);
    }

    private static void layoutUnderStatusBar(Activity activity, View contentView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (contentView != null) {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop() + getStatusBarHeight(activity),
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(Color.alpha(color), red, green, blue);
    }
}
