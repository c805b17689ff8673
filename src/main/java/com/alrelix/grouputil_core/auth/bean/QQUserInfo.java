package com.alrelix.grouputil_core.auth.bean;

/**
 * The QQ user info answer: ret 0 means success, msg explains a failure.
 */
public class QQUserInfo {
    /**
     * Fields the answer leaves out keep their defaults: null for the strings and 0 for ret, which
     * reads as success.
     */
    private int ret;
    private String msg;
    private String nickname;
    private String figureurl_qq_2;
    private String gender;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public String getGender() {
        return gender;
    }
}
