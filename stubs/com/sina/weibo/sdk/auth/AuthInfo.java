/*
 * Plain stand-in for the Sina Weibo SDK's sign-in settings (com.sina.weibo.sdk.auth.AuthInfo), not its source: app
 * key, redirect URL and scope.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
