package com.yy.android.sharesdk.callback;

/**
 * 社交账户
 * 
 */
public interface SocialAccount {

    /**
     * toke是否有效
     */
    public boolean isTokenValid(String token);

    /**
     * 获取Token
     */
    public String getToken();

    /**
     * 获取openid
     */
    public String getOpenId();

    /**
     * 获取用户名称
     */
    public String getUserName();

}
