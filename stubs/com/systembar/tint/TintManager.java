/*
 * Working replacement for the system bar tint helper com.systembar.tint.TintManager (a SystemBarTintManager-style
 * library), not its source; it is not served. When the activity's window has a translucent status bar (and/or
 * navigation bar), it lays a view of the bar's height over that edge of the window's decor view and colours it;
 * the tint views start hidden until enabled, with the default tint 0x99000000.
 */
package com.systembar.tint;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class TintManager {

    public static final int DEFAULT_TINT_COLOR = 0x99000000;

    private View statusBarTintView;
    private View navBarTintView;

    public TintManager(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decor = (ViewGroup) window.getDecorView();
        int flags = window.getAttributes().flags;
        Resources res = activity.getResources();
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            statusBarTintView = addTintView(activity, decor, systemDimension(res, "status_bar_height"), Gravity.TOP);
        }
        int navHeight = systemDimension(res, "navigation_bar_height");
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0 && navHeight > 0) {
            navBarTintView = addTintView(activity, decor, navHeight, Gravity.BOTTOM);
        }
    }

    private static View addTintView(Activity activity, ViewGroup decor, int height, int gravity) {
        View view = new View(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        view.setBackgroundColor(DEFAULT_TINT_COLOR);
        view.setVisibility(View.GONE);
        decor.addView(view);
        return view;
    }

    private static int systemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navBarTintView != null) {
            navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(statusBarTintView.getResources().getColor(colorRes));
        }
    }

    public void setNavigationBarTintResource(int colorRes) {
        if (navBarTintView != null) {
            navBarTintView.setBackgroundColor(navBarTintView.getResources().getColor(colorRes));
        }
    }
}
