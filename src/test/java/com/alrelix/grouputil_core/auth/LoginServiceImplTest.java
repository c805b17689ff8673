package com.alrelix.grouputil_core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.entity.GrantResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * Account sign-in and password reset through LoginServiceImpl and the login SDK, against the
 * sign-in service of the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginServiceImplTest {

    private static final String PHONE = "13800000002";
    /** the account as LoginServiceImpl sends the phone number */
    private static final String ACCOUNT = "0086" + PHONE;

    private final Client client = new Client();
    private long uid;

    public static class Client {
        volatile Object result;

        @CoreMethod(targetClass = ILoginClient.class)
        public void onLoginSuc(GrantResult grant) {
            result = grant;
        }

        @CoreMethod(targetClass = ILoginClient.class)
        public void onLoginFail(int code, String msg) {
            result = code;
        }

        @CoreMethod(targetClass = ILoginClient.class)
        public void onGetSmsSuc() {
            result = "sms";
        }

        @CoreMethod(targetClass = ILoginClient.class)
        public void onUpdatePwdSuc() {
            result = "pwd";
        }

        @CoreMethod(targetClass = ILoginClient.class)
        public void onUpdatePwdFail(String reason) {
            result = "pwd fail " + reason;
        }
    }

    @Before
    public void setUp() throws Exception {
        String base = BackendServer.start();
        uid = BackendServer.addAccount(ACCOUNT, "old-secret", "nick");
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        Login.INSTANCE.init(app, "YOUR_APP_ID", "YOUR_APP_KEY", base + "/uaas/");
        CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
        CoreManager.registerCore(LoginAction.class, LoginServiceImpl.class);
        CoreManager.addClient(client);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(client);
        BackendServer.stop();
    }

    private Object await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (client.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Object got = client.result;
        client.result = null;
        assertNotNull("no answer", got);
        return got;
    }

    @Test
    public void signsInAndRefusesAWrongPassword() throws Exception {
        LoginAction login = CoreManager.getCore(LoginAction.class);
        login.login("login", ACCOUNT, "old-secret");
        Object got = await();
        assertEquals(String.valueOf(uid), ((GrantResult) got).getUid());
        assertEquals(uid, CoreManager.getCore(AccountStore.class).getAccountUid());

        login.login("login", ACCOUNT, "not-the-password");
        // 20405 密码错误
        assertEquals(-10119, await());
    }

    @Test
    public void resetPasswordWithSmsCodeChangesThePassword() throws Exception {
        LoginAction login = CoreManager.getCore(LoginAction.class);
        login.sendSmsCode(PHONE);
        assertEquals("sms", await());

        login.resetPassword(PHONE, BackendServer.lastSmsCode(ACCOUNT), "new-secret");
        assertEquals("pwd", await());

        // the sign-in screen sends the number as typed: the same account
        login.login("login", PHONE, "new-secret");
        assertEquals(String.valueOf(uid), ((GrantResult) await()).getUid());
    }
}
