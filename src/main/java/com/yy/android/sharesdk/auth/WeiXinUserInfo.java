package com.yy.android.sharesdk.auth;

import com.yy.android.sharesdk.callback.ShareExtra;

/**
 * The WeChat user profile from the userinfo request; sex is 1 for male, 2 for female, 0 unknown.
 */
public class WeiXinUserInfo implements ShareExtra {
    /**
     * These are plain fields with no checks. A sex value outside 0..2 is kept as given.
     */
    public int sex;
    public String openId;
    public String nickname;
    public String headImgUrl;
    public String unionId;
}
