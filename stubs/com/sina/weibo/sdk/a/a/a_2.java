/*
 * Plain stand-in for the Sina Weibo SDK's app sign-in handler (com.sina.weibo.sdk.a.a), not its source; the SDK
 * is not served. a(listener) signs in through the Weibo app with a protocol that cannot be had here, so the
 * listener gets a WeiboException on the main thread, as the SDK reports a sign-in it cannot start;
 * a(requestCode, resultCode, data) has no sign-in to finish.
 */
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.exception.WeiboException;

public class a_2 {

    public a_2(Activity activity, b authInfo) {
    }

    public void a(final c listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new WeiboException("sign-in through the Weibo app is not available (Weibo SDK stand-in)"));
            }
        });
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
