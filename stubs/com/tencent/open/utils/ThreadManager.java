/*
 * Plain stand-in for the Tencent QQ open SDK's thread helper (com.tencent.open.utils.ThreadManager), not its
 * source: getMainHandler() is the main thread's Handler.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    private static Handler main;

    public static synchronized Handler getMainHandler() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }
}
