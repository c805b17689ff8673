/*
 * Plain stand-in for the Hiido statistics SDK's start option (com.yy.hiidostatis.api.AppOption), not its source:
 * setAppKey/getAppKey, setApp, setFrom (channel), setVersion.
 */
package com.yy.hiidostatis.api;

public class AppOption {
    String appKey;
    String app;
    String from;
    String version;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "appKey=" + appKey + " app=" + app + " from=" + from + " ver=" + version;
    }
}
