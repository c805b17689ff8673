package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.AccountStoreImpl;
import com.alrelix.grouputil_core.auth.BackendSignIn;
import com.alrelix.grouputil_core.group.GroupApiService;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupListManager;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.UserGroupDao;
import com.alrelix.grouputil_core.group.UserGroupService;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.group.GroupMessageCore;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.message.RecentMessageManager;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.push.PushCoreImpl;
import com.alrelix.grouputil_core.user.UserDao;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.UserInfoManagerImpl;
import com.alrelix.grouputil_core.user.UserInfoStore;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.utils.HandlerEventPoster;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.junit.After;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app against the backend replacement, started in the test's JVM and switched on with the setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UriConfig.applyServerSetting();
        app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        MyOkHttp.init(app);
        CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void signsInThroughTheLoginSdkAndGetsABusiToken() throws Exception {
        long uid = BackendServer.addAccount("8613800000001", "secret-1", "Alice");

        String token = BackendSignIn.signIn("8613800000001", "secret-1", "push-a");

        assertEquals(uid, CoreManager.getCore(AccountStore.class).getAccountUid());
        assertFalse(token.isEmpty());
        assertEquals(Long.valueOf(uid), BackendServer.store.busiTokens.get(token));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        BackendServer.addAccount("8613800000004", "secret-4", "Carol");
        try {
            BackendSignIn.signIn("8613800000004", "wrong", "push-c");
            throw new IllegalStateException("signed in with a wrong password");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("sign-in failed -10119"));
        }
        assertTrue(BackendServer.store.busiTokens.isEmpty());
    }

    @Test
    public void groupMessageOfOneClientReachesTheOtherByPush() throws Exception {
        long alice = BackendServer.addAccount("8613800000002", "secret-a", "Alice");
        long bob = BackendServer.addAccount("8613800000003", "secret-b", "Bob");
        BasicConfig.INSTANCE.setCacheDir(app.getCacheDir().getAbsolutePath());
        LitePal.initialize(app);
        CoreManager.registerCore(EventPoster.class, HandlerEventPoster.class);
        CoreManager.registerCore(UserInfoStore.class, UserDao.class);
        CoreManager.registerCore(UserInfoManager.class, UserInfoManagerImpl.class);
        CoreManager.registerCore(UserGroupService.class, UserGroupDao.class);
        CoreManager.registerCore(GroupInfoService.class, GroupListManager.class);
        CoreManager.registerCore(GroupMemberService.class, GroupApiService.class);
        CoreManager.registerCore(IImGroupMessageCore.class, GroupMessageCore.class);
        CoreManager.registerCore(IMessageCore.class, RecentMessageManager.class);
        CoreManager.registerCore(IPushManager.class, PushCoreImpl.class);
        // Alice's client: its push client connects at start, she signs in and binds it
        IPushManager push = CoreManager.getCore(IPushManager.class);
        push.initPush(app);
        String aliceToken = BackendSignIn.signIn("8613800000002", "secret-a", push.getPushId());
        // Bob signs in on his client and makes a group Alice joins
        String bobToken = BackendSignIn.signIn("8613800000003", "secret-b", "push-bob");
        final Store.Group group;
        synchronized (BackendServer.store) {
            group = ImApi.newGroup(bob, "Film club", "", "", "", 0, "", 1, 1);
            ImApi.joined(group, alice, bob);
        }

        // Alice's client again: it binds the push id and syncs her groups, which subscribes their topics
        useAccount(alice, aliceToken);
        push.reportPushEvent("login", alice, push.getPushId());
        CoreManager.getCore(GroupMemberService.class).updateMemberState(0, alice);
        final Push.Client aliceClient = BackendServer.push.client(push.getPushId());
        waitFor(() -> aliceClient.uid == alice && aliceClient.topics.contains(Push.groupTopic(group.gid)));

        // Bob's client sends
        useAccount(bob, bobToken);
        GroupMessage sent = new GroupMessage();
        sent.setGroupId(group.gid);
        sent.setUid(bob);
        sent.setMsgType(GroupMessage.MSG_TYPE_TEXT);
        sent.setMsgBody("see you at eight");
        CoreManager.getCore(IImGroupMessageCore.class).sendMsg("seq-1", sent);
        waitFor(() -> group.lastMsgId == 2);
        useAccount(alice, aliceToken);

        waitFor(() -> !received(alice).isEmpty());
        GroupMessage got = received(alice).get(0);
        assertEquals("see you at eight", got.getMsgBody());
        assertEquals(bob, got.getSenderUid());
        assertEquals(group.msgs.get(1).msgId, got.getMsgId());
    }

    private static void useAccount(long uid, String token) {
        CoreManager.getCore(AccountStore.class).setAccountUid(String.valueOf(uid));
        CoreManager.getCore(AccountStore.class).setBusiToken(token);
    }

    private static List<GroupMessage> received(long uid) {
        return DataSupport.where("loginUid = ? and msgType = 0", String.valueOf(uid)).find(GroupMessage.class);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not reached in time");
    }
}
