/*
 * Plain stand-in for the old Sina Weibo SDK's entry class (com.sina.weibo.sdk.android.b), not its source; the SDK
 * is not served. a(appId, appKey, redirectUrl) gives the instance; a(activity, listener) signs in through
 * Weibo's web page, which cannot be reached from here, so the listener gets a dialog error on the main thread,
 * as when the SDK's page fails to load; a() forgets the sign-in.
 */
package com.sina.weibo.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b {

    private static b instance;
    private String appId;
    private String appKey;
    private String redirectUrl;

    public static synchronized b a(String appId, String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new b();
        }
        instance.appId = appId;
        instance.appKey = appKey;
        instance.redirectUrl = redirectUrl;
        return instance;
    }

    public void a(Context context, final c listener) {
        final String url = redirectUrl;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new WeiboDialogError("Weibo web sign-in is not available (Weibo SDK stand-in)", -1, url));
            }
        });
    }

    public void a() {
        appId = null;
        appKey = null;
    }
}
