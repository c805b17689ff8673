/*
 * Plain stand-in for the Tencent Weibo SDK's sign-in helper (com.tencent.weibo.android.component.sso.AuthHelper),
 * not its source; the SDK is not served. register(context, appId, appSecret, listener) registers the listener,
 * auth(context, "") starts sign-in, unregister(context) unregisters. Sign-in goes through the Tencent Weibo app
 * with a protocol that cannot be had here: without the app (package com.tencent.WBlog) the listener hears
 * onWeiBoNotInstalled(), as from the SDK; with it, onAuthFail. Called on the main thread.
 */
package com.tencent.weibo.android.component.sso;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AuthHelper {

    private static OnAuthListener listener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
        listener = authListener;
    }

    public static void auth(Context context, String extra) {
        final OnAuthListener target = listener;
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

    public static void unregister(Context context) {
        listener = null;
    }
}
