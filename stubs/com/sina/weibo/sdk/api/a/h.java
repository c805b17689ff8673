/*
 * Plain stand-in for the Sina Weibo SDK's share request (com.sina.weibo.sdk.api.a.h), not its source:
 * a transaction id, b message.
 */
package com.sina.weibo.sdk.api.a;

public class h {
    public String a;
    public com.sina.weibo.sdk.api.a_2 b;
}
