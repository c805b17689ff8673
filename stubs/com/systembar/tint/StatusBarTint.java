/*
 * Working replacement for com.systembar.tint.StatusBarTint (a SystemBarTintManager-style library), not its source:
 * TintManager whose setTintResource colours both the status and the navigation bar tint.
 */
package com.systembar.tint;

import android.app.Activity;

public class StatusBarTint extends TintManager {

    public StatusBarTint(Activity activity) {
        super(activity);
    }

    public void setTintResource(int colorRes) {
        setStatusBarTintResource(colorRes);
        setNavigationBarTintResource(colorRes);
    }
}
