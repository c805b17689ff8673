package com.zalsaza.utils;

/**
 * Short-hand logging for the recording code; everything goes through {@link Log}.
 */
public class LogUtil {
    /**
     * Tag of the one-argument overloads; the two-argument ones log under the caller's tag.
     */
    private static final String TAG = "VideoRecord";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
