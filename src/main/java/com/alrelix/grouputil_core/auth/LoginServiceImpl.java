package com.alrelix.grouputil_core.auth;

import android.app.Activity;

import com.alrelix.grouputil_core.auth.bean.TokenInfo;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.callback.AuthCodeCallback;
import com.yy.android.independentlogin.callback.BaseCallback;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.callback.SnsLoginCallback;
import com.yy.android.independentlogin.callback.UuidCallback;
import com.yy.android.independentlogin.entity.AppCredentials;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.ServiceTicket;
import com.yy.android.independentlogin.entity.SnsAccount;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.entity.UserProfile;

/**
 * Sign-in, sign-out and password reset through the login SDK, and the busi token the app server
 * issues after a sign-in. The type each call is given names the screen that hears the result:
 * "login" and "TYPE_THIRD_LOGIN" the login screen (ILoginClient), "TYPE_ACCOUNT" and
 * "TYPE_THIRD_ACCOUNT" the account screen (ILoginClient2), "reg" registration (IRegClient);
 * "refresh" is the periodic busi token refresh.
 */
public class LoginServiceImpl extends BaseCoreClient implements LoginAction {

    private static final String TAG = "LoginServiceImpl";
    /** 现阶段我们都使用中国的国家码 */
    private static final String COUNTRY_CODE = "86";

    /** The phone number the last SMS code was sent to. */
    private String smsPhone;

    private AccountStore accountStore() {
        return CoreManager.getCore(AccountStore.class);
    }

    /** The login screen's client for the type, or null for a type no screen hears. */
    private static Class<? extends ICoreClient> loginClientOf(String type) {
        // "refresh" also maps to ILoginClient, but requestBusiToken answers it in its own way.
        if ("login".equals(type) || "TYPE_THIRD_LOGIN".equals(type) || "refresh".equals(type)) {
            return ILoginClient.class;
        } else if ("TYPE_ACCOUNT".equals(type) || "TYPE_THIRD_ACCOUNT".equals(type)) {
            return ILoginClient2.class;
        } else if ("reg".equals(type)) {
            return IRegClient.class;
        }
        return null;
    }

    @Override
    public void login(final String type, String account, String pwd) {
        Login.INSTANCE.login(account, pwd, new GrantCallback() {
            @Override
            public void onGrant(GrantResult grant) {
                // The uid and session are saved before the screen hears onLoginSuc.
                accountStore().setAccountUid(grant.getUid());
                accountStore().saveLoginInfo(getContext(), grant.getSession(), grant.getSessionTicket(), grant.getSessionKey());
                Class<? extends ICoreClient> client = loginClientOf(type);
                if (client != null) {
                    notifyClient(client, "onLoginSuc", grant);
                }
            }

            @Override
            public void onBaseResult(AppCredentials result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info(TAG, "login fail code:%d msg:%s", errorCode, errorMsg);
                Class<? extends ICoreClient> client = loginClientOf(type);
                // IRegClient's onLoginFail takes only the message; the other clients take the code
                // and the message. The arguments must match the client's method.
                if (client == IRegClient.class) {
                    notifyClient(client, "onLoginFail", errorMsg);
                } else if (client != null) {
                    notifyClient(client, "onLoginFail", errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void qqLogin(final String type, int requestCode, Activity activity) {
        Login.INSTANCE.qqLogin(activity, new SnsLoginCallback() {
            @Override
            public void onSnsLogin(SnsLoginResult result) {
                Class<? extends ICoreClient> client = loginClientOf(type);
                if (client != null) {
                    // The QQ sign-in leaves requestCode unused, while the WeChat sign-in hands it
                    // back to the screen.
                    notifyClient(client, "onQQLoginSuc", result);
                }
            }

            @Override
            public void onBaseResult(AppCredentials result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Class<? extends ICoreClient> client = loginClientOf(type);
                if (client != null) {
                    notifyClient(client, "onQQLoginFail", errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void weChatLogin(final String type, final int requestCode, Activity activity) {
        Login.INSTANCE.weChatLogin(activity, new SnsLoginCallback() {
            @Override
            public void onSnsLogin(SnsLoginResult result) {
                Class<? extends ICoreClient> client = loginClientOf(type);
                if (client != null) {
                    notifyClient(client, "onWeChatLoginSuc", requestCode, result);
                }
            }

            @Override
            public void onBaseResult(AppCredentials result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Class<? extends ICoreClient> client = loginClientOf(type);
                if (client != null) {
                    notifyClient(client, "onWechatLoginFail", requestCode, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Requests the busi token; the results go to the type's client as onGetBusiTokenSuc2 (with
     * whether the user is new), onGetBusiTokenFail or onGetBusiTokenError. A refresh stores the
     * new token itself and answers with onGetBusiTokenSuc3.
     */
    @Override
    public void requestBusiToken(final String type, String clientType, String context, String pushId, Integer from) {
        BusiTokenRequest.send(this, clientType, context, pushId, from, new BusiTokenRequest.Listener() {
            @Override
            public void onToken(TokenInfo tokenInfo) {
                Class<? extends ICoreClient> client = loginClientOf(type);
                // Checked before the client: a refresh stores the token itself, and always answers
                // ILoginClient with onGetBusiTokenSuc3, without isNew.
                if ("refresh".equals(type)) {
                    accountStore().setBusiToken(tokenInfo.getToken());
                    notifyClient(ILoginClient.class, "onGetBusiTokenSuc3", tokenInfo.getToken(), true);
                } else if (client != null) {
                    notifyClient(client, "onGetBusiTokenSuc2", tokenInfo.getToken(), tokenInfo.isNew());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger2.info(TAG, "busi token %s fail code:%d msg:%s", type, code, msg);
                Class<? extends ICoreClient> client = loginClientOf(type);
                // A failed refresh is only logged and tells no screen; the stored token stays as
                // it was.
                if (client != null && !"refresh".equals(type)) {
                    notifyClient(client, "onGetBusiTokenFail", msg);
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                Class<? extends ICoreClient> client = loginClientOf(type);
                // A refresh error is neither logged nor reported.
                if (client != null && !"refresh".equals(type)) {
                    notifyClient(client, "onGetBusiTokenError", msg);
                }
            }
        });
    }

    @Override
    public void sendSmsCode(String phone) {
        // register uses this number, not one it is given. A later sendSmsCode for another number
        // changes what register sends.
        smsPhone = phone;
        // The SDK gets the number with COUNTRY_CODE added. SMS, check and password reset results
        // always go to ILoginClient, whatever screen asked.
        Login.INSTANCE.getSmsCode(StringUtils2.withCountryCode(COUNTRY_CODE, phone), 0, new BaseCallback() {
            @Override
            public void onBaseResult(AppCredentials result) {
                notifyClient(ILoginClient.class, "onGetSmsSuc");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyClient(ILoginClient.class, "onGetSmsFail", errorMsg);
            }
        });
    }

    @Override
    public void checkSmsCode(String phone, String smsCode) {
        Login.INSTANCE.checkSmsCode(StringUtils2.withCountryCode(COUNTRY_CODE, phone), 0, smsCode, new AuthCodeCallback() {
            @Override
            public void onAuthCode(ServiceTicket ticket) {
                notifyClient(ILoginClient.class, "onCheckSmsSuc");
            }

            @Override
            public void onBaseResult(AppCredentials result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyClient(ILoginClient.class, "onCheckSmsFail", errorMsg);
            }
        });
    }

    @Override
    public void resetPassword(String phone, String smsCode, String pwd) {
        Login.INSTANCE.updatePassword(StringUtils2.withCountryCode(COUNTRY_CODE, phone), smsCode, pwd, new BaseCallback() {
            @Override
            public void onBaseResult(AppCredentials result) {
                notifyClient(ILoginClient.class, "onUpdatePwdSuc");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyClient(ILoginClient.class, "onUpdatePwdFail", errorMsg);
            }
        });
    }

    /**
     * Registers the phone number the last SMS code was sent to, with that code.
     */
    @Override
    public void register(String pwd, String nickname, String smsCode) {
        UserProfile profile = new UserProfile();
        profile.setNickname(nickname);
        // The country code goes in twice: once as part of the number and once on its own.
        Login.INSTANCE.register(StringUtils2.withCountryCode(COUNTRY_CODE, smsPhone), 0, smsCode, COUNTRY_CODE, pwd,
                profile, new UuidCallback() {
                    @Override
                    public void onUuid(SnsAccount snsAccount) {
                        notifyClient(IRegClient.class, "onRegSuc");
                    }

                    @Override
                    public void onBaseResult(AppCredentials result) {
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        notifyClient(IRegClient.class, "onRegFail", errorMsg);
                    }
                });
    }

    /**
     * Unbinds the push id, signs out of the login SDK and forgets the busi token and the saved
     * password, so the next start does not sign in again.
     */
    @Override
    public void logout() {
        AccountStore store = accountStore();
        // The uid is read before anything is cleared, so the push id is unbound for the account
        // that is signing out.
        long uid = store.getAccountUid();
        CoreManager.getCore(IPushManager.class).unbindPushId(uid, CoreManager.getCore(IPushManager.class).getPushId());
        Login.INSTANCE.logout(store.getAutoLoginAccount(uid));
        // An empty password makes isAutoLoginEnabled false, and makes LoginFlow report
        // NO_SAVED_ACCOUNT. An empty token makes isLoggedIn false. The account uid itself is kept.
        store.saveAutoLoginPwd(uid, "");
        store.setBusiToken("");
        notifyClient(ILogoutClient.class, "onLogoutSuc");
    }

    @Override
    public boolean isAutoLoginEnabled() {
        long uid = accountStore().getAccountUid();
        // The same test LoginFlow.refresh makes before it signs in.
        return uid > 0 && StringUtils2.isNotEmpty(accountStore().getAutoLoginAccount(uid))
                && StringUtils2.isNotEmpty(accountStore().getAutoLoginPwd(uid));
    }

    @Override
    public boolean isLoggedIn() {
        // Signed in means a positive uid plus a busi token, not just a login SDK session.
        return accountStore().getAccountUid() > 0 && StringUtils2.isNotEmpty(accountStore().getBusiToken());
    }
}
