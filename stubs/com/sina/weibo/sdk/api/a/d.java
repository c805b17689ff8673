/*
 * Plain stand-in for the Sina Weibo SDK's share response (com.sina.weibo.sdk.api.a.d), not its source:
 * a transaction id, b error code (0 done, 1 cancelled, 2 failed), c error message.
 */
package com.sina.weibo.sdk.api.a;

public class d {
    public String a;
    public int b;
    public String c;

    public d(String transaction, int errCode, String errMsg) {
        this.a = transaction;
        this.b = errCode;
        this.c = errMsg;
    }
}
