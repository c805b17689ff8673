/*
 * Plain stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService), not its source; it is not
 * served. Page and session events go to the Android log (tag "BaiduStat") when debug is on, nothing is sent.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static boolean debugOn;

    public static void start(Context context) {
        log("start " + context.getPackageName());
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String pageName) {
        log("page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        log("page end " + pageName);
    }

    private static void log(String message) {
        if (debugOn) {
            Log.d("BaiduStat", message);
        }
    }
}
