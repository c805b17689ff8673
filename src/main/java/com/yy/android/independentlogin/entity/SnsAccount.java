/*
 * Extends AppCredentials with the access token, open id and refresh token of a social account.
 */
package com.yy.android.independentlogin.entity;

public class SnsAccount extends AppCredentials {
    public String accessToken;
    public String openId;
    public String refreshToken;
}
