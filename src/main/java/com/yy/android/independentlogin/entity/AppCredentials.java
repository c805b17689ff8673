package com.yy.android.independentlogin.entity;

/**
 * Holds the app id and secret; subclasses add login or user data to it.
 */
public class AppCredentials {
    private String appId;
    private String appSecret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

}
