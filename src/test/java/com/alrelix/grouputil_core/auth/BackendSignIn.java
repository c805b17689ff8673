package com.alrelix.grouputil_core.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.bean.TokenInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.LoginModel;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.entity.AppCredentials;
import com.yy.android.independentlogin.entity.GrantResult;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: signs an account in the way LoginServiceImpl.login and LoginFlow do, against the servers UriConfig
 * names: the login SDK's auth and grant (LoginModel), then the busi token (BusiTokenRequest); the results are saved
 * in the AccountStore. Returns the busi token.
 */
public final class BackendSignIn {

    private BackendSignIn() {
    }

    public static String signIn(String account, String pwd, String pushId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.INSTANCE.init(app, "YOUR_APP_ID", "YOUR_APP_KEY", UriConfig.uaasUrl);
        // One holder serves both steps. It holds the result on success or an error string on
        // failure.
        final AtomicReference<Object> result = new AtomicReference<>();
        new LoginModel(app).authorizeAccount(account, pwd, 0, "", new GrantCallback() {
            @Override
            public void onGrant(GrantResult grant) {
                result.set(grant);
            }

            @Override
            public void onBaseResult(AppCredentials credentials) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result.set("sign-in failed " + errorCode + " " + errorMsg);
            }
        });
        waitFor(result);
        // The error string becomes the AssertionError message. A null left by a timeout also fails
        // here.
        if (!(result.get() instanceof GrantResult)) {
            throw new AssertionError(result.get());
        }
        GrantResult grant = (GrantResult) result.get();
        AccountStore store = CoreManager.getCore(AccountStore.class);
        store.setAccountUid(grant.getUid());
        store.saveLoginInfo(app, grant.getSession(), grant.getSessionTicket(), grant.getSessionKey());

        // Cleared so the second wait does not return at once on the grant.
        result.set(null);
        BusiTokenRequest.send(BackendSignIn.class, "1", "context", pushId, 2, new BusiTokenRequest.Listener() {
            @Override
            public void onToken(TokenInfo tokenInfo) {
                result.set(tokenInfo);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set("busi token refused " + code + " " + msg);
            }

            @Override
            public void onError(int statusCode, String msg) {
                result.set("busi token request failed " + statusCode + " " + msg);
            }
        });
        waitFor(result);
        if (!(result.get() instanceof TokenInfo)) {
            throw new AssertionError(result.get());
        }
        String token = ((TokenInfo) result.get()).getToken();
        store.setBusiToken(token);
        return token;
    }

    /**
     * Idles the main looper so callbacks posted to it run. Gives up after 1000 × 10 ms, about 10
     * s, without failing; the caller's type check then does.
     */
    private static void waitFor(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
