package com.alrelix.grouputil_core.auth.bean;

/**
 * The WeChat token refresh answer: an empty errcode means success.
 */
public class WeChatRefreshTokenInfo {
    /**
     * errcode is kept as text, so success is tested as empty rather than compared with 0. The
     * token fields matter only then.
     */
    private String errcode;
    private String errmsg;
    private String access_token;
    private String refresh_token;
    private String openid;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
