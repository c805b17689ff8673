/*
 * Plain stand-in for the Tencent QQ open SDK's error (com.tencent.tauth.d, the SDK's UiError), not its source:
 * a error code, b message, c detail.
 */
package com.tencent.tauth;

public class d {
    public int a;
    public String b;
    public String c;

    public d(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}
