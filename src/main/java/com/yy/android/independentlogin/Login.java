package com.yy.android.independentlogin;

import android.content.Context;

import com.yy.android.independentlogin.callback.AuthCodeCallback;
import com.yy.android.independentlogin.callback.BaseCallback;
import com.yy.android.independentlogin.callback.SnsLoginCallback;
import com.yy.android.independentlogin.callback.UuidCallback;
import com.yy.android.independentlogin.db.AccountManager;
import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.entity.LoginRequest;
import com.yy.android.independentlogin.entity.UserProfile;
import com.yy.android.sharesdk.ShareSdk;

/**
 * Entry point of the login SDK. init must run first; the calls go to the sign-in service through
 * LoginModel and answer on the main thread through their callbacks.
 */
public enum Login {
    INSTANCE;

    /**
     * Country code sent with an SMS code request; the numbers given already carry it as prefix.
     */
    private static final String DEFAULT_COUNTRY_CODE = "86";

    private LoginModel model;

    public void init(Context context, String appId, String appKey, String uaasUrl) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LoginConfig.INSTANCE.init(appContext, uaasUrl);
        LoginConfig.INSTANCE.setAppInfo(appId, appKey);
        AccountManager.initDb(appContext);
        ShareSdk.INSTANCE.initContext(appContext);
        model = new LoginModel(appContext);
    }

    /**
     * Sends an SMS code to the mobile number; success is reported through onBaseResult.
     */
    public void getSmsCode(String mobile, int operType, BaseCallback callback) {
        model.loginByAccount(mobile, operType, DEFAULT_COUNTRY_CODE, callback);
    }

    /**
     * Checks an SMS code; a good code gives a ticket through onAuthCode.
     */
    public void checkSmsCode(String mobile, int operType, String smsCode, AuthCodeCallback callback) {
        model.loginWithCode(mobile, operType, smsCode, callback);
    }

    /**
     * Asks whether the account may still be registered; an existing account gives error -10098.
     */
    public void checkRegister(String account, int accountType, BaseCallback callback) {
        model.getSmsCode(account, accountType, callback);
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
