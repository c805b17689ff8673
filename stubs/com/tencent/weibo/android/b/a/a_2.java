/*
 * Plain stand-in for the Tencent Weibo SDK's sign-in helper (com.tencent.weibo.android.b.a), not its source; the
 * SDK is not served. a(context, appId, appSecret, listener) registers the listener, a(context, "") starts
 * sign-in, a(context) unregisters. Sign-in goes through the Tencent Weibo app with a protocol that cannot be had
 * here: without the app (package com.tencent.WBlog) the listener hears onWeiBoNotInstalled(), as from the SDK;
 * with it, onAuthFail. Called on the main thread.
 */
package com.tencent.weibo.android.b.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    private static c listener;

    public static void a(Context context, long appId, String appSecret, c authListener) {
        listener = authListener;
    }

    public static void a(Context context, String extra) {
        final c target = listener;
        if (target == null) {
            return;
        }
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo("com.tencent.WBlog", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean appInstalled = installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appInstalled) {
                    target.onAuthFail(-1, "sign-in through the Tencent Weibo app is not available (SDK stand-in)");
                } else {
                    target.onWeiBoNotInstalled();
                }
            }
        });
    }

    public static void a(Context context) {
        listener = null;
    }
}
