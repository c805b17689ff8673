/*
 * Plain stand-in for the Tencent QQ open SDK's thread helper (com.tencent.open.utils.h, the SDK's ThreadManager),
 * not its source: a() is the main thread's Handler.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class h {
    private static Handler main;

    public static synchronized Handler a() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }
}
