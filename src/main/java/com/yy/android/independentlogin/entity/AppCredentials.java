package com.yy.android.independentlogin.entity;

/**
 * Holds the result code and description (kept as appId) of an answer; subclasses add login or
 * user data to it.
 */
public class AppCredentials {
    private String appId;
    private String resultCode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

}
