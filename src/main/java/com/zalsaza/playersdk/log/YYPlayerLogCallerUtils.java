package com.zalsaza.playersdk.log;

import android.util.Log;

/**
 * Logs the call stack of the code that asks for it.
 */
public class YYPlayerLogCallerUtils {
    private static final String TAG = "YYPlayerStack";
    private static final int DEFAULT_LEVELS = 8;

    public static void logStack(String description) {
        logStack(description, DEFAULT_LEVELS);
    }

    /**
     * Logs the description and up to levels frames, starting at the caller of YYPlayerLog.logStack.
     */
    public static void logStack(String description, int levels) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder(description == null ? "" : description);
        int start = 0;
        // Skips frames up to the first YYPlayerLog frame; the frame after it belongs to the code
        // that asked.
        while (start < stack.length && !stack[start].getClassName().equals(YYPlayerLog.class.getName())) {
            start++;
        }
        // Without a YYPlayerLog frame, logging starts at the top of the stack, so it includes
        // getStackTrace and this method.
        start = start < stack.length ? start + 1 : 0;
        for (int i = start; i < stack.length && i < start + levels; i++) {
            sb.append("\n    at ").append(stack[i].toString());
        }
        Log.d(TAG, sb.toString());
    }
}
