package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_core.auth.bean.TokenInfo;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.entity.AppCredentials;
import com.yy.android.independentlogin.entity.GrantResult;

/**
 * The automatic sign-in at start: the account and password saved for the last signed-in uid sign
 * in through the login SDK, the busi token is fetched, the push id bound and the signed-in user's
 * info asked for as after a sign-in through LoginActivity. The outcome goes to
 * IOpenLogonClient.onOpenLogonResult: 0 when signed in, NO_SAVED_ACCOUNT when nothing is saved to
 * sign in with, NETWORK_UNAVAILABLE without a network or when the token request cannot be made,
 * otherwise the login SDK's or the server's error code and message.
 */
public class LoginFlow extends BaseCoreClient implements Refreshable {

    private static final String TAG = "LoginFlow";
    public static final int NO_SAVED_ACCOUNT = -1234567;
    public static final int NETWORK_UNAVAILABLE = -10084;
    /** from of a busi token request made by a sign-in */
    private static final int FROM_LOGIN = 2;

    @Override
    public void refresh() {
        final AccountStore store = CoreManager.getCore(AccountStore.class);
        long uid = store.getAccountUid();
        String account = store.getAutoLoginAccount(uid);
        String pwd = store.getAutoLoginPwd(uid);
        // A uid of 0 or below, or a missing account or password, ends the run before any network
        // use.
        if (uid <= 0 || StringUtils2.isEmpty(account) || StringUtils2.isEmpty(pwd)) {
            Logger2.info(TAG, "no saved account for uid:%d", uid);
            result(NO_SAVED_ACCOUNT, "");
            return;
        }
        // Checked before the login SDK is called, so no sign-in is attempted offline.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            result(NETWORK_UNAVAILABLE, "");
            return;
        }
        Login.INSTANCE.login(account, pwd, new GrantCallback() {
            @Override
            public void onGrant(GrantResult grant) {
                // The uid is saved first, because the token step reads store.getAccountUid() to
                // bind the push id and to ask for user info.
                store.setAccountUid(grant.getUid());
                store.saveLoginInfo(getContext(), grant.getSession(), grant.getSessionTicket(), grant.getSessionKey());
                requestBusiToken(store);
            }

            @Override
            public void onBaseResult(AppCredentials result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info(TAG, "auto login fail code:%d msg:%s", errorCode, errorMsg);
                result(errorCode, errorMsg);
            }
        });
    }

    private void requestBusiToken(final AccountStore store) {
        // The push id is read once, so the value sent with the token request is the same one bound
        // afterwards.
        final String pushId = CoreManager.getCore(IPushManager.class).getPushId();
        BusiTokenRequest.send(this, "1", "context", pushId, FROM_LOGIN, new BusiTokenRequest.Listener() {
            @Override
            public void onToken(TokenInfo tokenInfo) {
                // The token is stored before success is reported; LoginServiceImpl.isLoggedIn
                // needs both a uid and a non-empty token.
                store.setBusiToken(tokenInfo.getToken());
                CoreManager.getCore(IPushManager.class).bindPushId("auto_login", store.getAccountUid(), pushId);
                CoreManager.getCore(UserInfoManager.class).requestLoginUserInfo("login", store.getAccountUid());
                result(0, "");
            }

            @Override
            public void onFail(int code, String msg) {
                result(code, msg);
            }

            @Override
            public void onError(int statusCode, String msg) {
                // Failures to make the request are all reported as NETWORK_UNAVAILABLE, with the
                // message passed on.
                result(NETWORK_UNAVAILABLE, msg);
            }
        });
    }

    private void result(int code, String msg) {
        notifyClient(IOpenLogonClient.class, "onOpenLogonResult", code, msg);
    }
}
