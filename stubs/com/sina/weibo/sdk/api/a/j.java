/*
 * Plain stand-in for the Sina Weibo SDK's multi-part share request (com.sina.weibo.sdk.api.a.j), not its source:
 * a transaction id, b message.
 */
package com.sina.weibo.sdk.api.a;

public class j {
    public String a;
    public com.sina.weibo.sdk.api.b b;
}
