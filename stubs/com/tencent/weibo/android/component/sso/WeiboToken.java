/*
 * Plain stand-in for the Tencent Weibo SDK's token (com.tencent.weibo.android.component.sso.WeiboToken), not its
 * source; expiresIn is in seconds.
 */
package com.tencent.weibo.android.component.sso;

public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String refreshToken;
    public String openID;
    public String omasToken;
    public String omasKey;
}
