/*
 * Plain stand-in for the old Sina Weibo SDK's statuses API (com.sina.weibo.sdk.android.api.StatusesAPI), not its
 * source: shorten(longUrl, l) shortens a URL, update(text, lat, lon, l) posts text, upload(text, file, lat, lon, l)
 * text with a local picture, uploadUrlText(text, url, lat, lon, l) text with a picture URL. Weibo's API server cannot be reached from here,
 * so each request fails with a WeiboException on a worker thread, as the SDK reports a failed request.
 */
package com.sina.weibo.sdk.android.api;

import com.sina.weibo.sdk.android.Oauth2AccessToken;
import com.sina.weibo.sdk.android.WeiboException;
import com.sina.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {

    public StatusesAPI(Oauth2AccessToken accessToken) {
    }

    public void shorten(String longUrl, RequestListener listener) {
        fail(listener, "shortening a URL");
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        fail(listener, "posting");
    }

    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        fail(listener, "posting with a picture");
    }

    public void uploadUrlText(String content, String url, String lat, String lon, RequestListener listener) {
        fail(listener, "posting with a picture URL");
    }

    private static void fail(final RequestListener listener, final String what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onError(new WeiboException(what + " is not available (Weibo SDK stand-in)"));
            }
        }, "weibo-request").start();
    }
}
