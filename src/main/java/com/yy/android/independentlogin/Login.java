package com.yy.android.independentlogin;

import android.app.Activity;
import android.content.Context;

import com.yy.android.independentlogin.callback.AuthCodeCallback;
import com.yy.android.independentlogin.callback.BaseCallback;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.callback.SnsLoginCallback;
import com.yy.android.independentlogin.callback.UuidCallback;
import com.yy.android.independentlogin.db.AccountManager;
import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.entity.LoginRequest;
import com.yy.android.independentlogin.entity.UserProfile;
import com.yy.android.independentlogin.request.LoginUrls;
import com.yy.android.sharesdk.ShareSdk;

/**
 * Entry point of the login SDK. init must run first; the calls go to the sign-in service through
 * LoginModel and answer on the main thread through their callbacks.
 */
public enum Login {
    /**
     * A single instance holds the one LoginModel; calling init again replaces it.
     */
    INSTANCE;

    /**
     * Country code sent with an SMS code request; the numbers given already carry it as prefix.
     */
    private static final String DEFAULT_COUNTRY_CODE = "86";

    /**
     * dev_type of this device in sign-in requests (the SDK's other requests send 0 as well).
     */
    private static final int DEV_TYPE = 0;

    /**
     * mod_type of a password update made with an SMS code instead of the old password.
     */
    private static final int MOD_TYPE_SMS = 0;

    /**
     * Share SDK platforms of the third-party sign-ins, also sent as their open source.
     */
    private static final int SNS_WEIXIN = 5;
    private static final int SNS_QQ = 6;

    /**
     * The app's keys at QQ and WeChat, as the app's own QQ/WeChat requests name them.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String WECHAT_SCOPE = "snsapi_userinfo";
    private static final String WECHAT_STATE = "login";

    /**
     * Null until init, so any call made before init throws a NullPointerException.
     */
    private LoginModel model;

    public void init(Context context, String appId, String appKey, String uaasUrl) {
        // Uses the application context so the config, database and share SDK never hold an
        // Activity. Falls back to the given context when no application context exists.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LoginConfig.INSTANCE.init(appContext, uaasUrl);
        LoginConfig.INSTANCE.setAppInfo(appId, appKey);
        AccountManager.initDb(appContext);
        ShareSdk.INSTANCE.initContext(appContext);
        // Created last, once the config, database and share SDK it works with are set up.
        model = new LoginModel(appContext);
    }

    /**
     * Signs in with account and password (auth, then grant); the grant, with uid and service
     * ticket, comes back through onGrant and is kept as the current login.
     */
    public void login(String account, String pwd, GrantCallback callback) {
        model.authorizeAccount(account, pwd, DEV_TYPE, "", callback);
    }

    /**
     * Signs in through QQ: the QQ authorization (share SDK) gives the access token that signs in
     * to the sign-in service; the result or the error comes back through the callback.
     */
    public void qqLogin(Activity activity, SnsLoginCallback callback) {
        LoginRequest request = snsRequest(SNS_QQ, QQ_APP_ID, QQ_APP_KEY);
        // The device token also goes as the reg id. false is passed where thirdPartyLogin passes
        // isBind.
        model.loginWithQq(activity, request, DEV_TYPE, request.getDeviceToken(), false, callback);
    }

    /**
     * Signs in through WeChat, as qqLogin: the WeChat authorization code and access token sign in
     * to the sign-in service.
     */
    public void weChatLogin(Activity activity, SnsLoginCallback callback) {
        LoginRequest request = snsRequest(SNS_WEIXIN, WECHAT_APP_ID, WECHAT_APP_SECRET);
        // WeChat's scope and state are carried in userName and userIcon; both are fixed values.
        request.userName = WECHAT_SCOPE;
        request.userIcon = WECHAT_STATE;
        model.loginWithWeixin(activity, request, DEV_TYPE, request.getDeviceToken(), false, callback);
    }

    /**
     * A third-party sign-in request: the platform's app id and key go to the share SDK; the device
     * id is the device token that encrypts the request's ts and is sent as its reg_id.
     */
    private LoginRequest snsRequest(int openSource, String appId, String appKey) {
        LoginRequest request = new LoginRequest();
        request.setOpenSource(openSource);
        request.setOpenKey(appId);
        request.setAccessToken(appKey);
        // The same device id serves as the device token for both QQ and WeChat requests.
        request.setDeviceToken(LoginUrls.getDeviceId());
        return request;
    }

    /**
     * Sets a new password with an SMS code sent to the account's mobile number; success is
     * reported through onBaseResult.
     */
    public void updatePassword(String account, String smsCode, String pwd, BaseCallback callback) {
        // The old password is left empty: MOD_TYPE_SMS has the SMS code prove the account instead.
        model.updatePassword(account, smsCode, "", pwd, MOD_TYPE_SMS, callback);
    }

    /**
     * Ends the current login: the sign-in service is told and the login on this device forgotten.
     */
    public void logout(String account) {
        model.logout(account);
    }

    /**
     * Sends an SMS code to the mobile number; success is reported through onBaseResult.
     */
    public void getSmsCode(String mobile, int operType, BaseCallback callback) {
        // The country code is always 86, whatever number is given.
        model.sendSmsCode(mobile, operType, DEFAULT_COUNTRY_CODE, callback);
    }

    /**
     * Checks an SMS code; a good code gives a ticket through onAuthCode.
     */
    public void checkSmsCode(String mobile, int operType, String smsCode, AuthCodeCallback callback) {
        model.checkSmsCode(mobile, operType, smsCode, callback);
    }

    /**
     * Asks whether the account may still be registered; an existing account gives error -10098.
     */
    public void checkRegister(String account, int accountType, BaseCallback callback) {
        model.checkRegister(account, accountType, callback);
    }

    /**
     * Registers the account; the new uuid comes back through onUuid.
     */
    public void register(String account, int accountType, String authCode, String countryCode,
                         String pwd, UserProfile profile, UuidCallback callback) {
        model.registerAccount(account, accountType, pwd, countryCode, authCode, profile, callback);
    }

    /**
     * Signs in with a third-party grant (the request's open source, key, code or access token).
     */
    public void thirdPartyLogin(LoginRequest request, Integer devType, String regId, Boolean isBind,
                                SnsLoginCallback callback) {
        model.snsCodeLogin(request, devType, regId, isBind, callback);
    }

    /**
     * The account stored by an earlier login on this device, or null.
     */
    public AccountInfo getAccountByName(String account) {
        return AccountManager.getAccountInfoByName(account);
    }
}
