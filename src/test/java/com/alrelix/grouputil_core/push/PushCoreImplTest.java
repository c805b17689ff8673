package com.alrelix.grouputil_core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.AccountStoreImpl;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.friend.FriendMessageManager;
import com.alrelix.grouputil_core.im.group.GroupMessageCore;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.message.RecentMessageManager;
import com.alrelix.grouputil_core.im.room.RoomManager;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.systemmsg.SystemMsgConverter;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManagerImpl;
import com.alrelix.grouputil_core.systemmsg.SystemMsgParserImpl;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.utils.HandlerEventPoster;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Pushes handed to the push core end up where their uri sends them: a friend request as an unread
 * friend notice of the account, a forced log-off as a notice to the screens only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushCoreImplTest {

    private final Client client = new Client();

    public static class Client {
        volatile Boolean hasUnreadFriendNotice;
        volatile String logOffTime;

        @CoreMethod(targetClass = ISystemMsgClient.class)
        public void notifyHasUnReadFriSys(boolean hasUnRead) {
            hasUnreadFriendNotice = hasUnRead;
        }

        @CoreMethod(targetClass = IPushClient.INotifyForceLogOffClient.class)
        public void notifyForceLogOff(String time) {
            logOffTime = time;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        LitePal.initialize(app);
        MyOkHttp.init(app);
        UriConfig.pushUrl = "http://127.0.0.1:1";
        CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
        CoreManager.registerCore(EventPoster.class, HandlerEventPoster.class);
        CoreManager.registerCore(IPushManager.class, PushCoreImpl.class);
        CoreManager.registerCore(SystemMsgConverter.class, SystemMsgParserImpl.class);
        CoreManager.registerCore(SystemMsgManager.class, SystemMsgManagerImpl.class);
        CoreManager.registerCore(IMessageCore.class, RecentMessageManager.class);
        CoreManager.registerCore(IImGroupMessageCore.class, GroupMessageCore.class);
        CoreManager.registerCore(RoomStore.class, RoomManager.class);
        CoreManager.registerCore(FriendMessageApi.class, FriendMessageManager.class);
        CoreManager.getCore(AccountStore.class).setAccountUid("1001");
        CoreManager.getCore(IPushManager.class).initPush(app);
        CoreManager.addClient(client);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(client);
    }

    private void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void friendRequestBecomesUnreadFriendNoticeOfTheAccount() throws Exception {
        CoreManager.getCore(IPushManager.class).onPush(
                "{\"uri\":\"1\",\"msgId\":77,\"last_modify\":1700000000000,\"uid\":1001,\"data\":{\"uid\":2002,\"bid\":1001}}");

        waitUntil(() -> client.hasUnreadFriendNotice != null);

        PushMessage2SystemMsg notice = DbManager.where("msgId = ?", "77").findFirst(PushMessage2SystemMsg.class);
        assertNotNull(notice);
        assertEquals(1001L, notice.getUid());
        assertEquals(PushMessage2SystemMsg.TYPE_FRIEND, notice.getMsgType());
        assertEquals(PushMessage2SystemMsg.UNREAD, notice.getUnread());
        assertEquals(Boolean.TRUE, client.hasUnreadFriendNotice);
    }

    @Test
    public void forcedLogOffForTheAccountReachesTheScreensAndStoresNoNotice() throws Exception {
        CoreManager.getCore(IPushManager.class).onPush(
                "{\"uri\":\"31\",\"msgId\":78,\"last_modify\":1700000000000,\"uid\":1001,\"data\":{}}");

        waitUntil(() -> client.logOffTime != null);

        assertNotNull(client.logOffTime);
        assertTrue(DbManager.where("msgId = ?", "78").find(PushMessage2SystemMsg.class).isEmpty());
    }
}
