/*
 * Persists account state through the framework's preference stores. Uid, business token, session
 * values and WeChat refresh token go to the app-wide CommonPrefs, while the saved auto-login
 * account and password go to UserPrefs scoped by uid. Each getter reads back the key its setter
 * writes, so the key strings in each pair must stay identical. Nothing is cached in fields; every
 * call goes to the preference store.
 */
package com.alrelix.grouputil_core.auth;

import android.content.Context;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.prefs.UserPrefs;

public class AccountStoreImpl extends BaseCoreClient implements AccountStore {
    @Override
    public void setAccountUid(String uid) {
        // getAccountUid reads this same key.
        CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("grp_util_account_info_uid", uid);
    }

    @Override
    public long getAccountUid() {
        return CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).getLong("grp_util_account_info_uid");
    }

    @Override
    public String getBusiToken() {
        return CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).getString("grp_util_busi_token");
    }

    @Override
    public void setBusiToken(String busiToken) {
        CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("grp_util_busi_token", busiToken);
    }

    @Override
    public void saveLoginInfo(Context context, String session, String st, String logInTime) {
        // Session, token and login time are written as three separate keys in the app-wide store.
        CommonPrefs.getInstance(getContext()).putString("grp_util_account_info_session", session);
        CommonPrefs.getInstance(getContext()).putString("grp_util_account_info_st", st);
        CommonPrefs.getInstance(getContext()).putString("grp_util_log_in_time", logInTime);
    }


    @Override
    public void setWechatRefreshToken(String wechatRefreshToken) {
        CommonPrefs.getInstance(getContext()).putString("WECHAT_REFRESH_TOKEN", wechatRefreshToken);
    }

    @Override
    public String getWechatRefreshToken() {
        return CommonPrefs.getInstance(getContext()).getString("WECHAT_REFRESH_TOKEN");
    }

    @Override
    public void saveAutoLoginAccount(Long uid, String account) {
        // The store is scoped per user, so different uids each keep their own saved account under
        // the same key name, and getAutoLoginAccount must pass the same uid to read it back.
        UserPrefs.forUser(uid, getContext()).putString("SAVED_ACCOUNT_FOR_AUTO_LOGIN", account);
    }

    @Override
    public void saveAutoLoginPwd(Long uid, String pwd) {
        UserPrefs.forUser(uid, getContext()).putString("SAVED_PWD_FOR_AUTO_LOGIN", pwd);
    }

    @Override
    public String getAutoLoginAccount(Long uid) {
        return UserPrefs.forUser(uid, getContext()).getString("SAVED_ACCOUNT_FOR_AUTO_LOGIN");
    }

    @Override
    public String getAutoLoginPwd(Long uid) {
        return UserPrefs.forUser(uid, getContext()).getString("SAVED_PWD_FOR_AUTO_LOGIN");
    }
}
