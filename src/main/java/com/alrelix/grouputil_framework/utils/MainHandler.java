package com.alrelix.grouputil_framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, or on the looper given.
 */
public class MainHandler extends Handler {

    /**
     * Whatever thread builds it, work posted here runs on the UI thread.
     */
    public MainHandler() {
        super(Looper.getMainLooper());
    }

    public MainHandler(Looper looper) {
        super(looper);
    }
}
