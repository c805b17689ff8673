/*
 * Callbacks a registration listener implements: account checks, registration, SMS code, updating
 * and fetching user info, business token, login and push-id binding.
 */
package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IRegClient extends ICoreClient {
    /**
     * 注册成功
     */
    void onRegSuc();

    /**
     * 注册失败
     *
     * @param msg
     *            失败原因
     */
    void onRegFail(String msg);

    /**
     * 更新用户信息成功
     */
    void onUpdateUserInfoSuc();

    /**
     * 更新用户信息失败
     *
     * @param msg
     *            失败原因
     */
    void onUpdateUserInfoFail(String msg);

    void onUpdateUserInfoError(String msg);

    void onCheckRegisterSuc();

    void onCheckRegisterFail(String msg);

    /**
     * This is separate from onCheckRegisterFail, so a listener can tell an existing account apart
     * from other check failures.
     */
    void onAccountExisted(String msg);

    /**
     * @param failCode
     *            错误码
     * @param reason
     *            错误原因
     */
    void onCheckRegisterSucWithFailCode(int failCode, String reason);

    void onGetSmsSuc();

    void onGetSmsFail(String reason);

    /**
     * A passed SMS check hands over a ticket here, whereas ILoginClient's onCheckSmsSuc takes no
     * argument.
     */
    void onCheckSmsSuc(String ticket);

    void onCheckSmsFail(String reason);

    void onGetUserInfoError(String msg);

    void onGetUserInfoSuc(UserInfo userInfo);

    void onGetUserInfoFail(String resultCode);

    void onGetBusiTokenSuc(String busiToken);

    void onGetBusiTokenError(String msg);

    void onGetBusiTokenFail(String resultCode);

    void onLoginSuc(com.yy.android.independentlogin.entity.GrantResult grantResult);

    /**
     * Carries only a message with no result code, unlike the two-argument onLoginFail in
     * ILoginClient.
     */
    void onLoginFail(String msg);

    void onGetBusiTokenSuc2(String busiToken, boolean isNew);

    void onBindPushIdError(String errorMsg);

    void onBindPushIdFail(String errorMsg);

    void onBindPushIdSuc();
}
