/*
 * Plain stand-in for the old Sina Weibo SDK's statuses API (com.sina.weibo.sdk.android.api.a_2), not its source:
 * a(longUrl, l) shortens a URL, a(text, lat, lon, l) posts text, a(text, file, lat, lon, l) text with a local
 * picture, b(text, url, lat, lon, l) text with a picture URL. Weibo's API server cannot be reached from here,
 * so each request fails with a WeiboException on a worker thread, as the SDK reports a failed request.
 */
package com.sina.weibo.sdk.android.api;

import com.sina.weibo.sdk.android.WeiboException;
import com.sina.weibo.sdk.android.net.c;

public class a_2 {

    public a_2(com.sina.weibo.sdk.android.a_2 accessToken) {
    }

    public void a(String longUrl, c listener) {
        fail(listener, "shortening a URL");
    }

    public void a(String content, String lat, String lon, c listener) {
        fail(listener, "posting");
    }

    public void a(String content, String file, String lat, String lon, c listener) {
        fail(listener, "posting with a picture");
    }

    public void b(String content, String url, String lat, String lon, c listener) {
        fail(listener, "posting with a picture URL");
    }

    private static void fail(final c listener, final String what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.a(new WeiboException(what + " is not available (Weibo SDK stand-in)"));
            }
        }, "weibo-request").start();
    }
}
