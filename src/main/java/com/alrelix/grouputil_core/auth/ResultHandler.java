package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * Fetches QQ and WeChat user info and refreshes the WeChat token for third-party login.
 */
public interface ResultHandler extends CoreModule {
    /**
     * Each of the three calls takes the requestCode and type of the login that started it.
     */
    void refreshWeChatToken(int requestCode, int type);

    void getQQUserInfo(int requestCode, int type, String accessToken, String openId);

    void getWeChatUserInfo(int requestCode, int type, String accessToken, String openId);
}
