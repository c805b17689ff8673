package com.alrelix.grouputil_core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.push.PushCoreImpl;
import com.alrelix.grouputil_core.user.UserDao;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.UserInfoManagerImpl;
import com.alrelix.grouputil_core.user.UserInfoStore;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.yy.android.independentlogin.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The automatic sign-in at start (Refreshable → LoginFlow): the saved account signs in through the
 * login SDK, the busi token is fetched and the push id bound, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginFlowTest {

    private static final String ACCOUNT = "13800000000";
    private static final String PWD = "secret-pwd";

    private final Client client = new Client();
    private long uid;

    public static class Client {
        volatile Integer code;
        volatile String msg;

        @CoreMethod(targetClass = IOpenLogonClient.class)
        public void onOpenLogonResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        String base = BackendServer.start();
        uid = BackendServer.addAccount(ACCOUNT, PWD, "nick");

        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        UriConfig.webUrl = base + "/";
        UriConfig.imUrl = base;
        // the push connection itself is not part of the sign-in
        UriConfig.pushUrl = "http://127.0.0.1:1";
        MyOkHttp.init(app);
        Login.INSTANCE.init(app, "YOUR_APP_ID", "YOUR_APP_KEY", base + "/uaas/");

        CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
        CoreManager.registerCore(IPushManager.class, PushCoreImpl.class);
        CoreManager.registerCore(Refreshable.class, LoginFlow.class);
        CoreManager.registerCore(UserInfoStore.class, UserDao.class);
        CoreManager.registerCore(UserInfoManager.class, UserInfoManagerImpl.class);
        CoreManager.getCore(IPushManager.class).initPush(app);
        CoreManager.addClient(client);

        AccountStore store = CoreManager.getCore(AccountStore.class);
        store.setAccountUid(String.valueOf(uid));
        store.saveAutoLoginAccount(uid, ACCOUNT);
        store.saveAutoLoginPwd(uid, PWD);
        store.setBusiToken("");
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(client);
        BackendServer.stop();
    }

    private void refreshAndWait() throws InterruptedException {
        CoreManager.getCore(Refreshable.class).refresh();
        long end = System.currentTimeMillis() + 10000;
        while (client.code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void savedAccountSignsInAndKeepsTheBusiToken() throws Exception {
        refreshAndWait();

        assertEquals("msg: " + client.msg, Integer.valueOf(0), client.code);
        assertTrue(CoreManager.getCore(AccountStore.class).getBusiToken().length() > 0);
        assertEquals(uid, CoreManager.getCore(AccountStore.class).getAccountUid());
    }

    @Test
    public void wrongPasswordAnswerEndsTheSignInWithTheServiceError() throws Exception {
        CoreManager.getCore(AccountStore.class).saveAutoLoginPwd(uid, "not-the-password");

        refreshAndWait();

        assertTrue("service error expected, got " + client.code + " " + client.msg, client.code != null
                && client.code != 0 && client.code != LoginFlow.NETWORK_UNAVAILABLE);
        assertEquals("", CoreManager.getCore(AccountStore.class).getBusiToken());
    }

    @Test
    public void unreachableAppServerReportsNetworkFailure() throws Exception {
        UriConfig.webUrl = "http://127.0.0.1:1/";

        refreshAndWait();

        assertEquals(Integer.valueOf(LoginFlow.NETWORK_UNAVAILABLE), client.code);
        assertEquals("", CoreManager.getCore(AccountStore.class).getBusiToken());
    }
}
