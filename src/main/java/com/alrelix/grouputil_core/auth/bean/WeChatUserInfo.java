package com.alrelix.grouputil_core.auth.bean;

/**
 * The WeChat user info answer: an empty errcode means success; sex 1 is male, 2 female.
 */
public class WeChatUserInfo {
    private String errcode;
    private String errmsg;
    private String nickname;
    private String headimgurl;
    /**
     * sex stays 0 when the answer leaves it out, which is neither male nor female.
     */
    private int sex;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }
}
