package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.CoreRegistrar;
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
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.group.GroupSearchService;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_core.group.bean.GroupMembersInfo;
import com.alrelix.grouputil_core.group.clients.GroupHotResourceClient;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.SecretaryChecker;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.group.GroupMessageCore;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.message.RecentMessageManager;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.network.NetworkSettings;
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
import com.alrelix.grouputil_framework.coremanager.CoreMethod;

import org.junit.After;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.Callable;

/**
 * The app against the backend replacement, started in the test's JVM and switched on with the setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendServerTest {

    private Application app;
    /**
     * These are written by client callbacks and read by waitFor's polling, which need not be the
     * same thread.
     */
    private volatile GroupMembersInfo members;
    private volatile ListGroupResources hot;
    private volatile GroupResource listed;

    /**
     * CoreManager calls these on clients added with addClient. Each keeps the latest result for a
     * test to wait on.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupMemberUserGroupListSuc(int seq, GroupMembersInfo info) {
        members = info;
    }

    @CoreMethod(targetClass = GroupHotResourceClient.class)
    public void requestGroupHotResourceSuc(String tag, ListGroupResources resources, int number) {
        hot = resources;
    }

    @CoreMethod(targetClass = IGroupResourceClient.class)
    public void updateGroupResource(GroupResource resource, long groupId, long nodeId) {
        listed = resource;
    }

    @Before
    public void setUp() throws Exception {
        // The server is started before the setting is applied, since the setting switches the app
        // over to it.
        BackendServer.start();
        UriConfig.applyServerSetting();
        app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        MyOkHttp.init(app);
        // Sign-in records the account in AccountStore, so it must be registered first.
        CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
        CoreManager.addClient(this);
    }

    @After
    public void tearDown() {
        // Removing the client keeps later tests' results out of this instance's fields.
        CoreManager.removeClient(this);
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
            // This is not an AssertionError, so it escapes the catch below and fails the test.
            throw new IllegalStateException("signed in with a wrong password");
        } catch (AssertionError e) {
            // A refused sign-in surfaces as an AssertionError carrying the server's code.
            assertTrue(e.getMessage(), e.getMessage().startsWith("sign-in failed -10119"));
        }
        // No busi token is issued for the failed attempt.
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
        // initPush runs first, so getPushId has an id to sign in and bind with.
        push.initPush(app);
        String aliceToken = BackendSignIn.signIn("8613800000002", "secret-a", push.getPushId());
        // Bob signs in on his client and makes a group Alice joins
        String bobToken = BackendSignIn.signIn("8613800000003", "secret-b", "push-bob");
        final Store.Group group;
        // The server's threads use the same store, so changes to it are made under its lock.
        synchronized (BackendServer.store) {
            group = ImApi.newGroup(bob, "Film club", "", "", "", 0, "", 1, 1);
            ImApi.joined(group, alice, bob);
        }

        // Alice's client again: it binds the push id and syncs her groups, which subscribes their topics
        useAccount(alice, aliceToken);
        push.bindPushId("login", alice, push.getPushId());
        CoreManager.getCore(GroupMemberService.class).requestGroupInfoList(0, alice);
        final Push.Client aliceClient = BackendServer.push.client(push.getPushId());
        // Bob must not send before Alice's push client carries her uid and the group topic, or the
        // push has no one to reach.
        waitFor(() -> aliceClient.uid == alice && aliceClient.topics.contains(Push.groupTopic(group.gid)));

        // Bob's client sends
        useAccount(bob, bobToken);
        GroupMessage sent = new GroupMessage();
        sent.setGroupId(group.gid);
        sent.setUid(bob);
        sent.setMsgType(GroupMessage.MSG_TYPE_TEXT);
        sent.setMsgBody("see you at eight");
        CoreManager.getCore(IImGroupMessageCore.class).sendMsg("seq-1", sent);
        // The server must have stored the message before switching back to Alice.
        waitFor(() -> group.msgs.size() == 1);
        // Alice is the current account again when her push arrives.
        useAccount(alice, aliceToken);

        waitFor(() -> !received(alice).isEmpty());
        GroupMessage got = received(alice).get(0);
        assertEquals("see you at eight", got.getMsgBody());
        assertEquals(bob, got.getSenderUid());
        // The id is the one the server assigned.
        assertEquals(group.msgs.get(0).msgId, got.getMsgId());
    }

    @Test
    public void theMemberPageCountsAllMembers() throws Exception {
        Store.Group g = groupOf(3);

        // Only a page of 2 is asked for, but mem_nums still reports all 3.
        CoreManager.getCore(GroupMemberService.class).pullBatchGrpMembers(5, g.owner, g.gid, 0, 2);

        waitFor(() -> members != null);
        assertEquals(2, members.getMembers().size());
        assertEquals(3, members.getMem_nums());
    }

    @Test
    public void theVideoTypeFindsTheGroupsVideos() throws Exception {
        Store.Group g = groupOf(1);
        stored(g, "Trailer.mp4", 1, new byte[10]);
        stored(g, "Poster.png", 4, new byte[10]);

        // as ImGroupChatActivity asks for its hot resources
        CoreManager.getCore(GroupSearchService.class).searchResources("hot", g.gid, 1001, 3);

        // Only the fileType 1 upload comes back, not the fileType 4 one.
        waitFor(() -> hot != null);
        assertEquals(1, hot.getSearchResult().size());
        assertEquals("Trailer.mp4", hot.getSearchResult().get(0).getResName());
    }

    @Test
    public void aNonMemberPreviewsTheGroupsTopLevel() throws Exception {
        Store.Group g = groupOf(1);
        stored(g, "Trailer.mp4", 1, new byte[10]);
        BackendServer.addAccount("8613900000009", "secret", "Dave");
        // Signing in makes Dave, who is not a member, the client's account.
        BackendSignIn.signIn("8613900000009", "secret", "push-d");

        // as GroupResourceReviewActivity asks, with no folder chosen
        CoreManager.getCore(GroupResourceService.class).reloadGroupResources(g.gid, -1, 1, 0);

        waitFor(() -> listed != null);
        assertEquals(1, listed.getLogicResources().size());
        assertEquals("Trailer.mp4", listed.getLogicResources().get(0).getResName());
    }

    @Test
    public void aGroupResourceDownloadPausedMidwayResumesWithARange() throws Exception {
        Store.Group g = groupOf(1);
        byte[] film = new byte[200 * 1024];
        // The seed makes the bytes reproducible. Random content means any byte repeated or skipped
        // on resume breaks the final comparison.
        new Random(7).nextBytes(film);
        Store.Resource res = stored(g, "Trailer.mp4", 1, film);
        BasicConfig.INSTANCE.setDownloadDir("gu-download");
        // This keeps the download from being restricted to Wi-Fi.
        NetworkSettings.setOnlyWifiUploadDownload(false);
        DownloadCore core = CoreManager.getCore(DownloadCore.class);
        DownloadMission mission = DownloadMission.downloadPublicRes(res.resId, true);
        AtomicBoolean pausedOnce = new AtomicBoolean();
        AtomicReference<String> failed = new AtomicReference<>();
        DownloadMissionListener listener = new DownloadMissionListener() {
            public void onInit(DownloadMission m) {
            }

            public void onStart(DownloadMission m) {
            }

            // the first chunk is on disk: the user pauses
            public void onProcess(DownloadMission m, float percent, long total, long current) {
                // Only the first progress report pauses, so the resumed run isn't paused again.
                if (pausedOnce.compareAndSet(false, true)) {
                    core.pause(m.getId());
                }
            }

            public void onError(DownloadMission m, int code, String msg) {
                failed.set(code + " " + msg);
            }

            public void onComplete(DownloadMission m, String path) {
            }
        };

        core.download(app, mission, listener);
        // Waiting until no mission is running, as well as paused, keeps the partial file from
        // still growing while it is measured.
        waitFor(() -> failed.get() != null || mission.getUiStatus() == DownloadUiStatus.paused && core.getDownloadingMissionNum() == 0);
        assertNull(failed.get());
        long kept = new File(mission.getFilePath()).length();
        // Some bytes but not all must be kept, or the resume would need no range.
        assertTrue("kept " + kept, kept > 0 && kept < film.length);
        core.resume(app, mission.getId(), listener);

        waitFor(() -> failed.get() != null || mission.getUiStatus() == DownloadUiStatus.downloaded);
        assertNull(failed.get());
        // Byte equality shows the resumed request continued exactly at the kept length.
        assertArrayEquals(film, Files.readAllBytes(new File(mission.getFilePath()).toPath()));
    }

    @Test
    public void theSecretaryWritesToAUser() throws Exception {
        Store.Group g = groupOf(1);
        // The secretary account takes the fixed SECRETARY_UID instead of a generated one.
        BackendServer.addAccount(SecretaryChecker.SECRETARY_UID, "8613900010086", "secret-s", "小秘书");
        // Signing in as the secretary makes it the sending session.
        BackendSignIn.signIn("8613900010086", "secret-s", "push-s");
        SingleMessage welcome = new SingleMessage();
        welcome.setFromUid(SecretaryChecker.SECRETARY_UID);
        welcome.setToUid(g.owner);
        welcome.setMsgBody("Welcome");
        CoreManager.getCore(FriendMessageApi.class).sendMessageToServer("seq-s", welcome);
        // A positive id means the server accepted and numbered the message.
        waitFor(() -> welcome.getMsgId() > 0);

        // the user's client pulls it
        BackendSignIn.signIn("8613900000000", "secret", "push-0");
        // This runs back as account 0, the group owner and recipient, and pulls the conversation
        // from 0.
        CoreManager.getCore(FriendMessageApi.class).pullChatMessages(g.owner, 0L);
        waitFor(() -> DataSupport.where("loginUid = ? and fromUid = ?", "" + g.owner, "10086").count(SingleMessage.class) == 1);
    }

    /** A group of n accounts, the first its owner and signed in on this client, with the cores as the app registers them. */
    private Store.Group groupOf(int n) throws Exception {
        BasicConfig.INSTANCE.setCacheDir(app.getCacheDir().getAbsolutePath());
        LitePal.initialize(app);
        // Cores are registered as the app does, after LitePal is initialised with the cache dir
        // set.
        CoreRegistrar.registerCores();
        long[] uids = new long[n];
        for (int i = 0; i < n; i++) {
            // i stays a single digit for the sizes used, so account 0 is 8613900000000, the number
            // signed in below.
            uids[i] = BackendServer.addAccount("861390000000" + i, "secret", "User " + i);
        }
        BackendSignIn.signIn("8613900000000", "secret", "push-0");
        synchronized (BackendServer.store) {
            // The group is built under the store lock, since the server's threads read the same
            // store.
            Store.Group g = ImApi.newGroup(uids[0], "Film club", "", "", "", 0, "", 1, 1);
            for (int i = 1; i < n; i++) {
                ImApi.joined(g, uids[i], uids[0]);
            }
            return g;
        }
    }

    /** A finished upload of the owner to the group, with its bytes in storage. */
    private static Store.Resource stored(Store.Group g, String name, int fileType, byte[] bytes) {
        synchronized (BackendServer.store) {
            Store.Resource res = Resources.announce(g.owner, g.gid, 0, name, fileType, 1, 0);
            // The bytes go into storage under the resource's bucket and name so a download can
            // fetch them. Size and status 1 mark the upload finished.
            BackendServer.store.objects.put(Storage.key(res.bucket, res.bs2Name), bytes);
            res.size = bytes.length;
            res.uploadStatus = 1;
            return res;
        }
    }

    /**
     * Both users share this one client, so the account store decides whose session the next
     * requests carry.
     */
    private static void useAccount(long uid, String token) {
        CoreManager.getCore(AccountStore.class).setAccountUid(String.valueOf(uid));
        CoreManager.getCore(AccountStore.class).setBusiToken(token);
    }

    private static List<GroupMessage> received(long uid) {
        return DataSupport.where("loginUid = ? and msgType = 0", String.valueOf(uid)).find(GroupMessage.class);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            // Idling the main looper each round runs callbacks posted to it, which would otherwise
            // wait while this thread polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // 1500 rounds of 10 ms give about 15 s before giving up.
            Thread.sleep(10);
        }
        throw new AssertionError("not reached in time");
    }
}
