/*
 * Contract for storing the signed-in uid, business token, session values and WeChat refresh token,
 * plus a saved account and password per uid.
 */
package com.alrelix.grouputil_core.auth;

import android.content.Context;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface AccountStore extends CoreModule {
    void setAccountUid(String accountUid);

    /**
     * Returns the uid as a long, although setAccountUid takes it as a String.
     */
    long getAccountUid();

    String getBusiToken();

    void setBusiToken(String busiToken);

    void saveLoginInfo(Context context, String sessionId, String sessionToken, String logInTime);

    void setWechatRefreshToken(String wechatRefreshToken);

    String getWechatRefreshToken();
    void saveAutoLoginAccount(Long uid, String account);
    void saveAutoLoginPwd(Long uid, String pwd);
    String getAutoLoginAccount(Long uid);
    String getAutoLoginPwd(Long uid);
}
