/*
 * Plain stand-in for the old Sina Weibo SDK's entry class (com.sina.weibo.sdk.android.Weibo), not its source; the
 * SDK is not served. getInstance(appId, appKey, redirectUrl) gives the instance; authorize(activity, listener) signs
 * in through Weibo's web page, which cannot be reached from here, so the listener gets a dialog error on the main
 * thread, as when the SDK's page fails to load; logout() forgets the sign-in.
 */
package com.sina.weibo.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Weibo {

    private static Weibo instance;
    private String appId;
    private String appKey;
    private String redirectUrl;

    public static synchronized Weibo getInstance(String appId, String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        instance.appId = appId;
        instance.appKey = appKey;
        instance.redirectUrl = redirectUrl;
        return instance;
    }

    public void authorize(Context context, final WeiboAuthListener listener) {
        final String url = redirectUrl;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new WeiboDialogError("Weibo web sign-in is not available (Weibo SDK stand-in)", -1, url));
            }
        });
    }

    public void logout() {
        appId = null;
        appKey = null;
    }
}
