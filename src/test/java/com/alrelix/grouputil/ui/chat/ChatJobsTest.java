/*
 * Robolectric tests of chat features, run against BackendServer with three fresh accounts for each
 * test. Server-side actions such as friend requests, texts from bob or carol, uploads and group
 * creation go through post; the app side, with alice signed in last, then pulls, syncs and shows
 * the results. waitFor polls while idling the main looper so background work can finish. The test
 * registers itself with CoreManager so notifyRecentMsgSuc keeps the latest recent-chat list in
 * recents, which recent(uid) searches.
 */
package com.alrelix.grouputil.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.ui.TestActivity;
import com.alrelix.grouputil.ui.chat.action.ChatActionHandler;
import com.alrelix.grouputil.ui.chat.adapter.bubble.VideoBubbleView;
import com.alrelix.grouputil.ui.chat.adapter.item.ChatMessageItem;
import com.alrelix.grouputil.ui.chat.widget.ChatBottomBar;
import com.alrelix.grouputil.ui.choose.ChoseTargetActivity;
import com.alrelix.grouputil.ui.message.NewFriendFragment1;
import com.alrelix.grouputil.ui.message.items.GroupSystemMsgItem;
import com.alrelix.grouputil.widget.RefreshLoadMoreLayout;
import com.alrelix.grouputil_core.auth.BackendSignIn;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.dbmodel.FriendList;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat jobs against the backend replacement, with Alice signed in last: a pull from two
 * senders, her own sent texts on the open chat, a video without a cover, shared rooms, the voice
 * recording timeout, the message menu's favourite and forward (to a chat listed on the share screen),
 * and answers to friend requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class ChatJobsTest {

    /**
     * Static because JUnit creates a new instance per test; it keeps the account numbers unique
     * while the server lives across the class.
     */
    private static int accounts;
    private long alice, bob, carol;
    private String aliceToken, bobToken, carolToken;
    private List<RecentMessage> recents;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /** Three fresh accounts each time; Bob and Carol sign in first, then Alice, whose app this is. */
    @Before
    public void signIn() throws Exception {
        // The first test appends "100", the next "101", and so on, giving each test three phone
        // numbers no earlier test used.
        String n = String.valueOf(100 + accounts++);
        bob = BackendServer.addAccount("13700000" + n, "pw", "Bob");
        carol = BackendServer.addAccount("13600000" + n, "pw", "Carol");
        alice = BackendServer.addAccount("13500000" + n, "pw", "Alice");
        bobToken = BackendSignIn.signIn("13700000" + n, "pw", "");
        carolToken = BackendSignIn.signIn("13600000" + n, "pw", "");
        // Alice signs in last; the tests treat the app's session as hers.
        aliceToken = BackendSignIn.signIn("13500000" + n, "pw", "");
        // Registration lets CoreManager deliver IMessageClient events to the @CoreMethod below;
        // removeClient undoes it after each test.
        CoreManager.addClient(this);
    }

    @After
    public void removeClient() {
        CoreManager.removeClient(this);
    }

    @CoreMethod(targetClass = IMessageClient.class)
    public void notifyRecentMsgSuc(List<RecentMessage> list, int unread) {
        // Only the list is kept; the unread total is ignored.
        recents = list;
    }

    /** A request to the replacement as the user of token; returns its data. */
    private static Object post(String token, String path, Object... params) throws Exception {
        // Every parameter is turned into a string; names and values alternate, as in "bid", alice.
        String[] form = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            form[i] = String.valueOf(params[i]);
        }
        // The path's leading slash is dropped for StartApp.call; opt yields the "data" field, or
        // null when it is absent.
        return StartApp.call(path.substring(1), token, form).opt("data");
    }

    private static void send(String token, long from, long to, int type, String body) throws Exception {
        // seqId is the body followed by the sender uid, so each text of a test gets its own.
        post(token, "/im/sendChatMsg", "seqId", body + from, "fromUid", from, "toUid", to, "msgType", type, "msgBody", body);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling plus a 10 ms sleep, roughly 5 s; the final call asserts, so a
        // timeout fails with a message.
        for (int i = 0; i < 500 && !Boolean.TRUE.equals(condition.call()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.call());
    }

    private ImChatActivity openChatWithBob() {
        return Robolectric.buildActivity(ImChatActivity.class, new Intent().putExtra("targetId", bob)
                .putExtra("userInfo", UserInfo.newSimpleUserInfo(bob, "Bob", null))).setup().get();
    }

    private RecentMessage recent(long friend) {
        for (RecentMessage r : recents) {
            if (r.getFriendUid() == friend) {
                return r;
            }
        }
        // Null when that friend has no row; recents must already be set.
        return null;
    }

    @Test
    public void onePullFromTwoSendersGivesEachItsOwnRowAndCount() throws Exception {
        // Both bob and carol ask alice, and she accepts each, so both are friends before any text
        // is sent.
        post(bobToken, "/buddy/addbuddy", "bid", alice, "msg", "hi");
        post(aliceToken, "/buddy/addbuddy_answer", "bid", bob);
        post(carolToken, "/buddy/addbuddy", "bid", alice, "msg", "hi");
        post(aliceToken, "/buddy/addbuddy_answer", "bid", carol);
        send(bobToken, bob, alice, 0, "b1");
        send(bobToken, bob, alice, 0, "b2");
        send(carolToken, carol, alice, 0, "c1");
        // One pull from id 0 brings all three texts; recents is reloaded on every round until both
        // senders have a row.
        CoreManager.getCore(FriendMessageApi.class).pullChatMessages(alice, 0L);
        waitFor(() -> {
            CoreManager.getCore(IMessageCore.class).loadRecentMessages();
            return recents != null && recents.size() == 2;
        });
        // Each sender keeps its own count and last text: bob has 2 with "b2", carol has 1 with
        // "c1".
        assertEquals(2, recent(bob).getUnReadNum());
        assertEquals("b2", recent(bob).getShowContent());
        assertEquals(1, recent(carol).getUnReadNum());
        assertEquals("c1", recent(carol).getShowContent());
        // then her notices bring the friend tips, and Bob writes again: each chat keeps its texts beside its tip
        CoreManager.getCore(SystemMsgManager.class).syncSystemMessages(0);
        // The system sync must store two SingleMessage rows of msgType 65535 before bob writes
        // again.
        waitFor(() -> DbManager.where("msgType = 65535").count(SingleMessage.class) == 2);
        send(bobToken, bob, alice, 0, "b3");
        // A push is fed in, and the wait for "b3" to be stored shows that it led to a fetch.
        CoreManager.getCore(IPushManager.class).onPush("{\"uri\":\"7\"}");
        waitFor(() -> DbManager.where("msgBody = ?", "b3").count(SingleMessage.class) == 1);
        // A false condition makes this a plain 500 ms wait, letting the remaining background work
        // settle.
        StartApp.waitFor(() -> false, 500);
        ImChatActivity chat = openChatWithBob();
        waitFor(() -> rows(chat).contains("b3"));
        // The tip sits between the texts pulled before the sync and the one after it.
        assertEquals(Arrays.asList("b1", "b2", "tip", "b3"), rows(chat));
        ImChatActivity carols = Robolectric.buildActivity(ImChatActivity.class, new Intent().putExtra("targetId", carol)
                .putExtra("userInfo", UserInfo.newSimpleUserInfo(carol, "Carol", null))).setup().get();
        waitFor(() -> rows(carols).contains("c1"));
        assertEquals(Arrays.asList("c1", "tip"), rows(carols));
    }

    /** The open chat's rows: each text's body, "tip" for the friend tip. */
    private static List<String> rows(ImChatActivity chat) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            Object item = chat.adapter.getItem(i);
            // Every row that is not a ChatMessageItem is recorded as "tip".
            rows.add(item instanceof ChatMessageItem ? ((ChatMessageItem) item).getMessage().getMsgBody() : "tip");
        }
        return rows;
    }

    private static Message sent(ImChatActivity chat, int position) {
        // Throws ClassCastException if the row at that position is not a ChatMessageItem.
        return ((ChatMessageItem) chat.adapter.getItem(position)).getMessage();
    }

    @Test
    public void ownSentTextsAppearOnTheOpenChatAndShowAsSent() throws Exception {
        ImChatActivity chat = openChatWithBob();
        chat.sendText("hello 1");
        chat.sendText("hello 2");
        // Both rows must reach sendState 1, and the refused text below must reach 2.
        waitFor(() -> chat.adapter.getCount() == 2 && sent(chat, 0).getSendState() == 1 && sent(chat, 1).getSendState() == 1);
        // The two sends run on worker threads, so either may come first.
        assertEquals(new HashSet<>(Arrays.asList("hello 1", "hello 2")),
                new HashSet<>(Arrays.asList(sent(chat, 0).getMsgBody(), sent(chat, 1).getMsgBody())));
        // Only the first row has a time header, also when the second reuses the first one's view.
        View row = chat.adapter.getView(0, null, chat.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_item_time_text).getVisibility());
        row = chat.adapter.getView(1, row, chat.listView);
        assertEquals(View.GONE, row.findViewById(R.id.chat_item_time_text).getVisibility());
    }

    @Test
    public void aTextTheServerRefusesShowsAsFailed() throws Exception {
        // no such user: the server answers with an error code and no data
        ImChatActivity chat = Robolectric.buildActivity(ImChatActivity.class, new Intent().putExtra("targetId", 999999L)
                .putExtra("userInfo", UserInfo.newSimpleUserInfo(999999L, "Gone", null))).setup().get();
        chat.sendText("hello?");
        waitFor(() -> chat.adapter.getCount() == 1 && sent(chat, 0).getSendState() == 2);
    }

    @Test
    public void receivedVideoWithoutCoverIsAVideoRowThatOpensThePlayer() throws Exception {
        // A type 4 body with a video url but no cover field.
        send(bobToken, bob, alice, 4, "{\"resId\":7,\"videoUrl\":\"http://video.example/clip.mp4\"}");
        ImChatActivity chat = openChatWithBob();
        CoreManager.getCore(FriendMessageApi.class).pullChatMessages(alice, 0L);
        waitFor(() -> chat.adapter.getCount() == 1);
        View row = chat.adapter.getView(0, null, chat.listView);
        ViewGroup bubble = (ViewGroup) row.findViewById(R.id.chat_content_layout);
        // The bubble's first child must be a VideoBubbleView; a tap must start an activity whose
        // "path" extra is the video url.
        assertTrue(bubble.getChildAt(0) instanceof VideoBubbleView);
        bubble.performClick();
        Intent player = shadowOf(chat).getNextStartedActivity();
        assertNotNull(player);
        assertEquals("http://video.example/clip.mp4", player.getStringExtra("path"));
    }

    @Test
    public void receivedRoomsGroupsAndEbooksShowTheirOwnDetailsAlsoOnAReusedRow() throws Exception {
        // Two messages each of types 6, 7 and 3, sent in order, so they sit at positions 0–1, 2–3
        // and 4–5.
        send(bobToken, bob, alice, 6, "{\"roomId\":1,\"name\":\"Room one\",\"memberCount\":3}");
        send(bobToken, bob, alice, 6, "{\"roomId\":2,\"name\":\"Room two\",\"memberCount\":5}");
        send(bobToken, bob, alice, 7, "{\"groupId\":1,\"name\":\"Group one\",\"memberCount\":4}");
        send(bobToken, bob, alice, 7, "{\"groupId\":2,\"name\":\"Group two\",\"memberCount\":6}");
        send(bobToken, bob, alice, 3, "{\"resId\":1,\"fileName\":\"first.txt\"}");
        send(bobToken, bob, alice, 3, "{\"resId\":2,\"fileName\":\"second.epub\"}");
        ImChatActivity chat = openChatWithBob();
        CoreManager.getCore(FriendMessageApi.class).pullChatMessages(alice, 0L);
        waitFor(() -> chat.adapter.getCount() == 6);
        View row = chat.adapter.getView(0, null, chat.listView);
        assertEquals("Room one", ((TextView) row.findViewById(R.id.chat_room_nick)).getText().toString());
        // Reusing position 0's row for position 1 must replace both the name and the count, e.g. 5
        // members shows as "5人".
        row = chat.adapter.getView(1, row, chat.listView);
        assertEquals("Room two", ((TextView) row.findViewById(R.id.chat_room_nick)).getText().toString());
        assertEquals("5人", ((TextView) row.findViewById(R.id.chat_room_online_number)).getText().toString());
        // For groups and ebooks a fresh view of the first item is built and then reused for the
        // second.
        row = chat.adapter.getView(3, chat.adapter.getView(2, null, chat.listView), chat.listView);
        assertEquals("Group two", ((TextView) row.findViewById(R.id.chat_room_nick)).getText().toString());
        assertEquals("6人", ((TextView) row.findViewById(R.id.chat_room_online_number)).getText().toString());
        row = chat.adapter.getView(5, chat.adapter.getView(4, null, chat.listView), chat.listView);
        // The ebook row shows the file name without its extension: "second.epub" becomes "second".
        assertEquals("second", ((TextView) row.findViewById(R.id.tv_ebook_name)).getText().toString());
    }

    @Test
    public void aNewRecordingIsEndedOnlyByItsOwnTimeout() {
        ImChatActivity chat = openChatWithBob();
        List<String> events = new ArrayList<>();
        chat.bottomBar.setVoiceListener(new ChatBottomBar.VoiceListener() {
            public void onRecordStart() { events.add("start"); }
            public void onRecordEnd(boolean send) { events.add("end"); }
            public void onRecordCancelHint() { }
            public void onRecordResume() { }
            public void onRecordTimeout() { events.add("timeout"); }
        });
        chat.bottomBar.onRecordPressed();
        // First recording: pressed at 0 s and released at 2 s, then 30 s idle, so the second press
        // comes at 32 s.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        chat.bottomBar.onRecordReleased(false);
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        chat.bottomBar.onRecordPressed();
        // 72 s after the first press, 40 s into the second recording
        shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.SECONDS);
        // No timeout yet: the first recording's time must not end the second one.
        assertEquals(Arrays.asList("start", "end", "start"), events);
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        // Between 40 and 60 s into the second recording it ends on its own, with end reported
        // before timeout.
        assertEquals(Arrays.asList("start", "end", "start", "end", "timeout"), events);
    }

    @Test
    public void removingTheBottomBarKeepsWorkOtherViewsPosted() {
        ImChatActivity chat = openChatWithBob();
        List<String> events = new ArrayList<>();
        // Posted 100 ms ahead on another view; after the bottom bar is removed, it must still run
        // within the second below.
        chat.listView.postDelayed(() -> events.add("list"), 100);
        ((ViewGroup) chat.bottomBar.getParent()).removeView(chat.bottomBar);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("list"), events);
    }

    private SingleMessage received(int type, String body) {
        // A message from bob to alice that is never stored, used only as input for the message
        // menu.
        SingleMessage message = new SingleMessage();
        message.setFromUid(bob);
        message.setToUid(alice);
        message.setSenderUid(bob);
        message.setMsgType(type);
        message.setMsgBody(body);
        return message;
    }

    private long upload(String name, int fileType) throws Exception {
        // preUpload as bob, targeted at alice, returns the resource id that the favourite and the
        // video body refer to.
        return ((JSONObject) post(bobToken, "/app2/service/resource/preUpload", "fileName", name, "fileType", fileType,
                "targetUid", alice, "size", 10)).getLong("resId");
    }

    @Test
    public void favouredVideoAndEbookAreListedInTheFavourites() throws Exception {
        long video = upload("clip.mp4", 1), book = upload("book.txt", 3);
        Activity chat = openChatWithBob();
        // "收藏" is the favourite menu entry, passed as the label; the two favourites run in the
        // background.
        new ChatActionHandler(received(4, "{\"resId\":" + video + "}"), chat, "Bob").performAction("收藏", 0);
        new ChatActionHandler(received(3, "{\"resId\":" + book + "}"), chat, "Bob").performAction("收藏", 0);
        waitFor(() -> ((JSONObject) post(aliceToken, "/app2/service/resource/listFavorList", "pageNo", 1))
                .getJSONArray("favorList").length() == 2);
        JSONArray favors = ((JSONObject) post(aliceToken, "/app2/service/resource/listFavorList", "pageNo", 1))
                .getJSONArray("favorList");
        // Comparing sums checks both ids whatever order the list comes back in.
        assertEquals(video + book, favors.getJSONObject(0).getLong("targetId") + favors.getJSONObject(1).getLong("targetId"));
    }

    @Test
    public void forwardedPictureGoesToTheTargetChatByItsUrl() throws Exception {
        String url = "http://img.example/p.jpg";
        // Carol has written to Alice, so the share screen lists that chat among her recent ones.
        send(carolToken, carol, alice, 0, "c1");
        CoreManager.getCore(FriendMessageApi.class).pullChatMessages(alice, 0L);
        waitFor(() -> {
            CoreManager.getCore(IMessageCore.class).loadRecentMessages();
            return recents != null && recent(carol) != null;
        });
        Activity chat = openChatWithBob();
        // "转发" is the forward entry; the body carries the picture's url, its size and a resId.
        new ChatActionHandler(received(1, "{\"url\":\"" + url + "\",\"width\":40,\"height\":30,\"resId\":9}"), chat, "Bob")
                .performAction("转发", 0);
        // The share screen is built from the intent the forward started.
        ChoseTargetActivity choose = Robolectric.buildActivity(ChoseTargetActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView targets = choose.findViewById(R.id.rv_recent_chat);
        // Only carol's chat is listed, because only she has written to alice.
        waitFor(() -> targets.getAdapter().getItemCount() == 1);
        // An exact 1080x1920 measure and layout make the RecyclerView create its child views, so
        // the row can be clicked.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 1920);
        targets.getChildAt(0).findViewById(R.id.ll_root_view).performClick();
        // runs the click debouncer's re-enable, which later tests' clicks need
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog's ok button sends the forward.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // after her own "c1"
        waitFor(() -> ((JSONArray) post(carolToken, "/im/getChatMsg", "msgId", 0)).length() == 2);
        // Index 1, since carol's own "c1" comes first.
        JSONObject sent = ((JSONArray) post(carolToken, "/im/getChatMsg", "msgId", 0)).getJSONObject(1);
        assertEquals(1, sent.getInt("msgType"));
        assertEquals(url, new JSONObject(sent.getString("msgBody")).getString("url"));
    }

    @Test
    public void videoForwardedToAGroupCarriesItsAddress() throws Exception {
        // Alice creates the group; join_type 1 is passed as is.
        long gid = ((JSONObject) post(aliceToken, "/group/create_grp", "grp_name", "v", "join_type", 1)).getLong("gid");
        // The share screen is built directly with video share extras instead of being started from
        // a chat.
        ChoseTargetActivity choose = Robolectric.buildActivity(ChoseTargetActivity.class, new Intent().putExtra("shareType", 2)
                .putExtra("resUrl", "http://v.example/a.mp4").putExtra("imgUrl", "http://img.example/a.jpg")
                .putExtra("resId", 7L)).setup().get();
        RecentMessage group = new RecentMessage();
        group.setChatType(RecentMessage.CHAT_GROUP);
        group.setGroupId(gid);
        group.setShowTitle("v");
        // Selecting a group RecentMessage directly skips the list and goes to the confirm dialog.
        choose.onItemSelected(group);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The group is pulled from id 0 until a msgType 4 message shows up; the last message is
        // the one checked.
        waitFor(() -> post(aliceToken, "/group_chat/pullGroupMsg", "groupId", gid, "fromMsgId", 0, "toMsgId", 0).toString().contains("\"msgType\":4"));
        JSONArray msgs = (JSONArray) post(aliceToken, "/group_chat/pullGroupMsg", "groupId", gid, "fromMsgId", 0, "toMsgId", 0);
        JSONObject sent = msgs.getJSONObject(msgs.length() - 1);
        assertEquals(4, sent.getInt("msgType"));
        assertEquals("http://v.example/a.mp4", new JSONObject(sent.getString("msgBody")).getString("videoUrl"));
    }

    @Test
    public void agreedRequesterBecomesAFriendOnBothSidesAndTheRefusedOneDoesNot() throws Exception {
        post(bobToken, "/buddy/addbuddy", "bid", alice, "msg", "hi");
        post(carolToken, "/buddy/addbuddy", "bid", alice, "msg", "hi");
        CoreManager.getCore(SystemMsgManager.class).syncSystemMessages(0);
        // Both requests must be stored as PushMessage2SystemMsg rows for alice's uid.
        waitFor(() -> DbManager.where("uid = ?", "" + alice).count(PushMessage2SystemMsg.class) == 2);
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        NewFriendFragment1 requests = new NewFriendFragment1();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, requests).commitNow();
        // The fragment is marked visible before its rows are awaited.
        requests.setUserVisibleHint(true);
        ListView list = ((RefreshLoadMoreLayout) requests.getView().findViewById(R.id.pullrefreshlistview)).getListView();
        // The ListView wraps its adapter in a HeaderViewListAdapter, which is unwrapped so the
        // count covers only the requests.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Each item's id is the asker's uid: bob's request is agreed to and carol's refused.
            long asker = ((GroupSystemMsgItem) rows.getItem(i)).getData().getId();
            View row = rows.getView(i, null, list);
            row.findViewById(asker == bob ? R.id.sys_msg_agree : R.id.sys_msg_refuse).performClick();
        }
        // full_sync's "bids" is the friend list, and bob's must become exactly alice.
        waitFor(() -> ((JSONObject) post(bobToken, "/buddy/full_sync")).getJSONArray("bids").toString().equals("[" + alice + "]"));
        assertEquals("[" + bob + "]", ((JSONObject) post(aliceToken, "/buddy/full_sync")).getJSONArray("bids").toString());
        assertEquals("[]", ((JSONObject) post(carolToken, "/buddy/full_sync")).getJSONArray("bids").toString());
        // Carol is not a friend, and alice is also absent from her "sbids".
        assertFalse(((JSONObject) post(carolToken, "/buddy/full_sync")).getJSONArray("sbids").toString().contains("" + alice));
        // Alice hears of it too: her stored friends (which her profile screen reads) get Bob, not Carol.
        CoreManager.getCore(SystemMsgManager.class).syncSystemMessages(0);
        waitFor(() -> DbManager.where("uid = ?", "" + alice).count(FriendList.class) == 1);
        assertEquals(bob, DbManager.where("uid = ?", "" + alice).findFirst(FriendList.class).getFriendUid());
        // and her chat list gets Bob's row, showing the friend tip those notices brought
        waitFor(() -> {
            CoreManager.getCore(IMessageCore.class).loadRecentMessages();
            return recents != null && recent(bob) != null;
        });
        assertEquals("现在可以开始聊天了。", recent(bob).getShowContent());
    }
}
