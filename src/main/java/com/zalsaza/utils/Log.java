/*
 * Forwards each logging call to android.util.Log only while the shared static flag gIsLog is true.
 * The flag starts true and setLog stores true, so every call shown here reaches android.util.Log.
 */
package com.zalsaza.utils;

public class Log {
    private final static String TAG = "VR2SDK_GPUImage";

    //是否开启log
    private static boolean gIsLog = true;
    // Logging always stays enabled; the argument is ignored.
    public static void setLog(boolean _isLog) {
        gIsLog = true;
    }
    /**
     * Returns the same flag that each method below checks before forwarding.
     */
    public static boolean getIsLog(){
        return gIsLog;
    }

    public static void d(String tag, String msg) {
        if (gIsLog)
            android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (gIsLog)
            android.util.Log.w(tag, msg);
    }

    /**
     * The one-argument form logs at debug level under the fixed TAG.
     */
    public static void d(String msg) {
        if (gIsLog)
            android.util.Log.d(TAG, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (gIsLog)
            android.util.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (gIsLog)
            android.util.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (gIsLog)
            android.util.Log.i(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (gIsLog)
            android.util.Log.e(tag, msg);
    }
    public static void e(String msg) {
        if (gIsLog)
            android.util.Log.e(TAG,msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (gIsLog)
            android.util.Log.e(tag, msg, tr);
    }


    /**
     * Same as the three-argument error form but under TAG; android.util.Log appends the
     * throwable's stack trace.
     */
    public static void e(String msg, Throwable tr) {
        if (gIsLog)
            android.util.Log.e(TAG, msg, tr);
    }

}
