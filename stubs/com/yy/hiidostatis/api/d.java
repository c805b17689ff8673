/*
 * Plain stand-in for the Hiido statistics SDK's start option (com.yy.hiidostatis.api.d), not its source:
 * a(appKey)/a(), b(app), c(from / channel), d(version).
 */
package com.yy.hiidostatis.api;

public class d {
    String appKey;
    String b;
    String c;
    String d;

    public void a(String appKey) {
        this.appKey = appKey;
    }

    public String a() {
        return appKey;
    }

    public void b(String app) {
        this.b = app;
    }

    public void c(String from) {
        this.c = from;
    }

    public void d(String version) {
        this.d = version;
    }

    @Override
    public String toString() {
        return "appKey=" + appKey + " app=" + b + " from=" + c + " ver=" + d;
    }
}
