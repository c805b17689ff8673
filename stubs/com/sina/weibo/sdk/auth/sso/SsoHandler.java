/*
 * Plain stand-in for the Sina Weibo SDK's app sign-in handler (com.sina.weibo.sdk.auth.sso.SsoHandler), not its
 * source; the SDK is not served. authorize(listener) signs in through the Weibo app with a protocol that cannot be
 * had here, so the listener gets a WeiboException on the main thread, as the SDK reports a sign-in it cannot start;
 * authorizeCallBack(requestCode, resultCode, data) has no sign-in to finish.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("sign-in through the Weibo app is not available (Weibo SDK stand-in)"));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
