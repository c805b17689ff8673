/*
 * Holds app-wide settings in static fields, so every caller in the process reads and overwrites
 * the same key, user id, session token and retry count through plain static setters and getters.
 */
package com.yy.yycloud.bs2.conf;

/**
 * App配置
 */
public class AppConfig {

    private static String appKey;
    private static String userId;
    private static String sessionToken;
    /**
     * Boxed so it stays null until setRetryCount is first called, letting callers tell unset from
     * zero.
     */
    private static Integer retryCount;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setUserId(String key) {
        userId = key;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setSessionToken(String token) {
        sessionToken = token;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static Integer getRetryCount() {
        return retryCount;
    }

}
