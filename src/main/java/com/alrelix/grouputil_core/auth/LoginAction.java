package com.alrelix.grouputil_core.auth;

import android.app.Activity;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * Action layer interface for login, logout and registration.
 */
public interface LoginAction extends CoreModule {
    void logout();

    void sendSmsCode(String phone);

    /**
     * Signs in with account and password; type names the screen that hears the result.
     */
    void login(String type, String account, String pwd);

    void checkSmsCode(String phone, String smsCode);
    /**
     * QQ and WeChat sign-in need the current Activity as well as the authorization.
     */
    void qqLogin(String authorization, int accountSrc, Activity activity);
    void weChatLogin(String authorization, int accountSrc, Activity activity);
    void register(String pwd, String nickname, String code);

    /**
     * gender is a boxed Integer, so a caller can pass null.
     */
    void updateProfile(String nickname, String avatar, String intro, String location, Integer gender);
    void resetPassword(String pwd, String code, String phone);

    boolean isAutoLoginEnabled();
    boolean isLoggedIn();
}
