package com.alibaba.bradaza.core;

import android.util.Log;

public class SmartLog {
    private static final String TAG = "SmartDns";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable e) {
        // Warnings carry the stack trace. Plain messages go out at debug level.
        Log.w(TAG, e.toString(), e);
    }
}
