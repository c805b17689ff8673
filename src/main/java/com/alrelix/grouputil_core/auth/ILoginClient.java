/*
 * Callbacks a login listener implements, covering password, QQ and WeChat sign-in, fetching the
 * business token and user info, sending and checking the SMS code, and updating the password. Most
 * steps come in success and failure forms, some with an extra error form. Failures carry a code or
 * a reason string, and successes carry the result object where there is one.
 */
package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface ILoginClient extends ICoreClient {
    void onLoginSuc(com.yy.android.independentlogin.entity.GrantResult grantResult);

    void onLoginFail(int resultCode, String msg);

    void onGetBusiTokenSuc(String busiToken);

    void onGetBusiTokenError(String msg);

    void onGetBusiTokenFail(String resultCode);

    void onGetUserInfoError(String msg);

    void onGetUserInfoSuc(UserInfo userInfo);

    void onGetUserInfoFail(String resultCode);

    void onGetSmsSuc();

    void onGetSmsFail(String reason);
    void onCheckSmsSuc();

    void onCheckSmsFail(String reason);

    void onUpdatePwdSuc();

    /**
     * 修改密码失败
     *
     * @param reason
     *            失败原因
     */
    void onUpdatePwdFail(String reason);

    void onGetBusiTokenSuc2(String busiToken, boolean isNew);

    /**
     * In ILoginClient2 this callback's boolean is named isNew; the signature is otherwise the
     * same.
     */
    void onGetBusiTokenSuc3(String busiToken, boolean smsCodeIsNull);
    void onQQLoginSuc(com.yy.android.independentlogin.entity.SnsLoginResult snsLoginResult);

    void onQQLoginFail(int errorCode, String errorMsg);

    void onWeChatLoginSuc(int from, com.yy.android.independentlogin.entity.SnsLoginResult snsLoginResult);

    void onWechatLoginFail(int errorCode, int subErrorCode, String errorMsg);
}
