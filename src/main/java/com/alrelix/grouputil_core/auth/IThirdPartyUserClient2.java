package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_core.auth.bean.QQUserInfo;
import com.alrelix.grouputil_core.auth.bean.WeChatRefreshTokenInfo;
import com.alrelix.grouputil_core.auth.bean.WeChatUserInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 第三方登录用户信息回调
 */

public interface IThirdPartyUserClient2 extends ICoreClient{
    /**
     * QQ返回用户信息成功
     * @param from      来源
     * @param qqUserInfo
     */
    void onGetQQUserInfoSuc(int from, QQUserInfo qqUserInfo);

    /**
     * QQ返回用户信息失败
     *  @param from          来源
     * @param qqUserInfo
     */
    void onGetQQUserInfoFail(int from, QQUserInfo qqUserInfo);

    /**
     * QQ返回用户信息错误
     *
     * @param from          来源
     * @param code           错误码
     * @param msg            错误信息
     */
    void onGetQQUserInfoError(int from, int code, String msg);

    /**
     * 微信返回用户信息成功
     *
     * @param from          来源
     * @param wechatUserInfo
     */
    void onGetWeChatUserInfoSuc(int from, WeChatUserInfo wechatUserInfo);

    /**
     * 微信返回用户信息失败
     *
     * @param from                  来源
     * @param wechatUserInfo
     */
    void onGetWeChatUserInfoFail(int from, WeChatUserInfo wechatUserInfo);

    /**
     * 微信返回用户信息错误
     *
     * @param from          来源
     * @param code          错误码
     * @param msg           错误信息
     */
    void onGetWeChatUserInfoError(int from, int code, String msg);

    /**
     * access_token失效
     * @param from          来源
     */
    void onGetWeChatUserInfoFailForAccessTokenNotEffective(int from);

    /**
     * 微信刷新refresh_token成功
     * @param from
     * @param weChatRefreshTokenInfo
     */
    void onWeChatRefreshTokenSuc(int from, WeChatRefreshTokenInfo weChatRefreshTokenInfo);

    /**
     * 微信刷新refresh_token失败
     *
     * @param from
     * @param weChatRefreshTokenInfo
     */
    void onWeChatRefreshTokenFail(int from, WeChatRefreshTokenInfo weChatRefreshTokenInfo);

    /**
     * 微信刷新refresh_token错误
     *
     * @param from          来源
     * @param code          错误码
     * @param msg           错误信息
     */
    void onWeChatRefreshTokenError(int from, int code, String msg);

    /**
     * Declares the same methods as IThirdPartyUserClient but is a separate type, so a class
     * implementing one is not the other. The profile update results take no from value, unlike the
     * QQ and WeChat callbacks above.
     */
    void onUpdateProfileSuc();

    /**
     * Fail carries a code and a message; Error carries only a message.
     */
    void onUpdateProfileFail(int code, String msg);

    void onUpdateProfileError(String msg);

}
