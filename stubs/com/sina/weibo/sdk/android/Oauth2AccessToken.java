/*
 * Plain stand-in for the old Sina Weibo SDK's OAuth2 token (com.sina.weibo.sdk.android.Oauth2AccessToken), not its
 * source: a token with its lifetime in seconds; isSessionValid() tells whether it is still valid.
 */
package com.sina.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        long seconds = 0;
        if (expiresIn != null && expiresIn.matches("[0-9]+")) {
            seconds = Long.parseLong(expiresIn);
        }
        this.expiresTime = System.currentTimeMillis() + seconds * 1000;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }
}
