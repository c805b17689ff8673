/*
 * Plain stand-in for the Tencent Weibo SDK's token (com.tencent.weibo.android.b.a.d), not its source:
 * a access token, b expires in (s), c refresh token, d open id, e omas token, f omas key.
 */
package com.tencent.weibo.android.b.a;

public class d {
    public String a;
    public long b;
    public String c;
    public String d;
    public String e;
    public String f;
}
