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
     * Third-party sign-in takes an Activity to start from and a requestCode along with the type.
     */
    void qqLogin(String type, int requestCode, Activity activity);
    void weChatLogin(String type, int requestCode, Activity activity);
    void register(String pwd, String nickname, String smsCode);

    /**
     * Takes client details and a push id; from is boxed and may be null.
     */
    void requestBusiToken(String type, String clientType, String context, String pushId, Integer from);
    void resetPassword(String phone, String smsCode, String pwd);

    /**
     * Separate from isLoggedIn: one reports the auto-login setting, the other the current session.
     */
    boolean isAutoLoginEnabled();
    boolean isLoggedIn();
}
