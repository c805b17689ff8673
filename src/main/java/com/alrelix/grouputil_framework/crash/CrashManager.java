package com.alrelix.grouputil_framework.crash;

import android.content.Context;

/**
 * Holds the application context for crash handling.
 */
public class CrashManager {

    private static final CrashManager instance = new CrashManager();

    private Context context;

    public static CrashManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so an Activity passed in is not held for the app's
        // lifetime. Null clears the stored context.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
