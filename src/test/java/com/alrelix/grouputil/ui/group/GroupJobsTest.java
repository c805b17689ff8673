/*
 * Runs group tasks end to end. A BackendServer, started once for the class, answers the app's
 * requests while the tests create accounts, groups and messages through StartApp.call and then
 * work the app's screens under Robolectric. signIn adds an account on the server and signs it in
 * on the app, so in a test that calls it more than once, the last call decides whose session the
 * screens use; other users act through their tokens only. Screens load over the network, so tests
 * wait with StartApp.waitFor, either on a condition or for a set time by passing a condition that
 * is never true. Results are read back from the server, the local database or the views' adapters.
 */
package com.alrelix.grouputil.ui.group;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.service.timer.AlarmService;
import com.alrelix.grouputil.service.timer.IAlarmClient;
import com.alrelix.grouputil.ui.MainActivity;
import com.alrelix.grouputil.ui.TestActivity;
import com.alrelix.grouputil.ui.auth.LoginActivity;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.ui.chat.adapter.item.ChatMessageItem;
import com.alrelix.grouputil.ui.chat.adapter.item.ChatSystemMsgItem;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.message.NewGroupFragment;
import com.alrelix.grouputil.ui.message.NewGroupFragment1;
import com.alrelix.grouputil.ui.message.SystemMessageActivity;
import com.alrelix.grouputil.ui.message.items.GroupSystemMsgItem;
import com.alrelix.grouputil.ui.search.SearchActivity;
import com.alrelix.grouputil.widget.PullRefreshLayout;
import com.alrelix.grouputil.widget.RefreshLoadMoreLayout;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.BackendSignIn;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.bean.RequestMessageBean;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group jobs against the backend replacement, as a signed-in user does them through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class GroupJobsTest {

    /**
     * Counts the accounts signIn makes across all tests in the class, so each call gets a new
     * account number on the one shared server.
     */
    private static int accounts;

    /**
     * A single server serves every test in the class, so data from earlier tests stays on it; each
     * test works with the accounts and groups it creates.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /** A new account, signed in on the app; returns its busi token. */
    static String signIn(String nick) throws Exception {
        // The counter is pre-incremented and zero-padded to four digits, so the third call gives
        // 1370000 followed by 0003.
        String account = "1370000" + String.format("%04d", ++accounts);
        BackendServer.addAccount(account, "pwd-" + nick, nick);
        // Signs in with the push id, after which getAccountUid reports this account; the returned
        // token lets the test call the server as this user.
        return BackendSignIn.signIn(account, "pwd-" + nick, CoreManager.getCore(IPushManager.class).getPushId());
    }

    static long createGroup(String token, String name) throws Exception {
        // Uses join_type 1; the applicant test passes 0 instead. The new group's id is read from
        // data.gid.
        return StartApp.call("group/create_grp", token, "grp_name", name, "join_type", "1").getJSONObject("data").getLong("gid");
    }

    static int members(String token, long gid) throws Exception {
        // Reads the member count held on the server, so quits and joins are checked where they are
        // stored.
        return StartApp.call("group/grpinfo", token, "gid", String.valueOf(gid)).getJSONObject("data").getInt("memberCount");
    }

    /**
     * setup takes the activity through create, start and resume. The never-true condition makes
     * waitFor run for the full 1.5 seconds, giving the screen's requests time to come back.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        StartApp.waitFor(() -> false, 1500);
        return activity;
    }

    /** The row of the settings list whose name reads the given title. */
    static View row(ListView list, String title) {
        // Laying the list out 4000 pixels tall gives every settings row that fits a child view; a
        // title on a row below that height is not found and null is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.group_setting_operation_name);
            // contentEquals compares against the TextView's CharSequence directly. Rows without
            // the name view are skipped.
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Casts every child of the hot-word layout to TextView and collects the texts in child order.
     */
    static List<String> words(ViewGroup hot) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < hot.getChildCount(); i++) {
            words.add(((TextView) hot.getChildAt(i)).getText().toString());
        }
        return words;
    }

    static GroupRoomSettingInfoActivity openSettings(long gid) throws Exception {
        return open(GroupRoomSettingInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupRoomSettingInfoActivity.class).putExtra("groupId", gid));
    }

    @Test
    public void theOwnerPinsThenMutesAndTheServerHoldsBoth() throws Exception {
        String token = signIn("owner");
        long gid = createGroup(token, "Pins");
        // The group nickname is set on the server first, so the final check shows the two toggles
        // left it unchanged.
        StartApp.call("group/setSpecialUserGrpInfo", token, "gid", String.valueOf(gid), "grp_nick", "Skipper");
        ListView list = (ListView) openSettings(gid).findViewById(R.id.group_setting_operation_list);

        ((ToggleButton) row(list, "群消息置顶").findViewById(R.id.toggle_button)).performClick();
        // The first toggle gets half a second before the second is clicked. Only the second toggle
        // is waited for on the server, by its block flag.
        StartApp.waitFor(() -> false, 500);
        ((ToggleButton) row(list, "群消息免打扰").findViewById(R.id.toggle_button)).performClick();
        // Polls the server for up to 5 seconds until block reads 1.
        StartApp.waitFor(() -> StartApp.call("group/getSpecialUserGrpInfo", token, "gid", String.valueOf(gid))
                .getJSONObject("data").getInt("block") == 1, 5000);

        // Both flags read back as 1 and the nickname is still the one set before.
        JSONObject mine = StartApp.call("group/getSpecialUserGrpInfo", token, "gid", String.valueOf(gid)).getJSONObject("data");
        assertEquals(1, mine.getInt("top"));
        assertEquals(1, mine.getInt("block"));
        assertEquals("Skipper", mine.getString("grp_nick"));
    }

    @Test
    public void theOwnerEditsTheIntroThenTheNameAndTheOtherFieldsStay() throws Exception {
        String token = signIn("editor");
        // The logo and location are set when the group is created, so the final check can show
        // that the two edits kept them.
        long gid = StartApp.call("group/create_grp", token, "grp_name", "Readers", "desc", "Books",
                "logo", "http://127.0.0.1/readers.png", "location", "31.2,121.5,Library").getJSONObject("data").getLong("gid");
        // the group's chat fetches the group the app does not hold yet
        open(ImGroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImGroupChatActivity.class)
                .putExtra("targetId", gid).putExtra("flag_unread_count", 0).putExtra("flag_guest", false));
        // The chat opened just before makes the app fetch the group, so the settings screen finds
        // it.
        GroupRoomSettingInfoActivity settings = openSettings(gid);
        ListView list = (ListView) settings.findViewById(R.id.group_setting_operation_list);

        // Clicking a row's container opens its edit screen. StartApp.next returns the started
        // activity typed as the edit screen, and the test writes straight into its fields.
        row(list, "群介绍").findViewById(R.id.container_view).performClick();
        EditGroupIntroduceActivity intro = StartApp.next(settings, EditGroupIntroduceActivity.class);
        intro.groupIntroduce.setText("Books on Mondays");
        intro.confirmView.performClick();
        // The name row is clicked only after the intro screen has finished, so the two saves never
        // run at the same time.
        StartApp.waitFor(intro::isFinishing, 5000);
        row(list, "群昵称").findViewById(R.id.container_view).performClick();
        EditGroupNameActivity name = StartApp.next(settings, EditGroupNameActivity.class);
        name.etGroupName.setText("Monday readers");
        name.confirmView.performClick();
        StartApp.waitFor(name::isFinishing, 5000);

        // Read back from the server: the name and description changed, while the logo and location
        // stay as they were created.
        JSONObject group = StartApp.call("group/grpinfo", token, "gid", String.valueOf(gid)).getJSONObject("data");
        assertEquals("Monday readers", group.getString("grp_name"));
        assertEquals("Books on Mondays", group.getString("desc"));
        assertEquals("http://127.0.0.1/readers.png", group.getString("logo"));
        assertEquals("31.2,121.5,Library", group.getString("location"));
    }

    @Test
    public void aMemberQuitsFromTheSettingsRows() throws Exception {
        String ownerToken = signIn("host");
        long gid = createGroup(ownerToken, "Leavers");
        // The guest signs in after the owner, so the app now runs as the guest. The owner's token
        // is still used for server calls, as members below shows.
        signIn("guest");
        // Invites the app's current user, the guest, by uid.
        StartApp.call("group/invite", ownerToken, "gid", String.valueOf(gid), "to_uid",
                String.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()));
        ListView list = (ListView) openSettings(gid).findViewById(R.id.group_setting_operation_list);
        // The two toggle rows that the pin test used are also visible to a plain member.
        assertEquals(View.VISIBLE, row(list, "群消息置顶").findViewById(R.id.container_view).getVisibility());
        assertEquals(View.VISIBLE, row(list, "群消息免打扰").findViewById(R.id.container_view).getVisibility());

        row(list, "退出群聊").findViewById(R.id.container_view).performClick();
        // Clicks OK on the confirmation dialog that the quit row opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The quit is confirmed on the server when the count drops to 1, which leaves only the
        // owner.
        StartApp.waitFor(() -> members(ownerToken, gid) == 1, 5000);

        assertEquals(1, members(ownerToken, gid));
    }

    @Test
    public void aRoomMadeAGroupStoresItsLocationLatitudeFirst() throws Exception {
        String token = signIn("roomer");
        long roomId = StartApp.call("room/create_room", token, "name", "Den").getJSONObject("data").getLong("roomId");

        // Passes 31.2 and 121.5 in that order, with a place name; the stored string must keep that
        // order.
        CoreManager.getCore(RoomStore.class).requestRoomBecomeGroup(420145030, roomId, 31.2, 121.5, "Home");
        // Waits up to 5 seconds for a local GroupInfo row named Den.
        StartApp.waitFor(() -> !DataSupport.where("grp_name = ?", "Den").find(GroupInfo.class).isEmpty(), 5000);

        // The parts are joined with commas, so 31.2, 121.5 and Home give 31.2,121.5,Home.
        assertEquals("31.2,121.5,Home", DataSupport.where("grp_name = ?", "Den").find(GroupInfo.class).get(0).getLocation());
    }

    @Test
    public void aNonMemberJoinsFromThePreviewAndLandsInTheChat() throws Exception {
        String keeper = signIn("keeper");
        long gid = createGroup(keeper, "Open doors");
        // a picture, an ebook and a video with no cover: the ebook's and the video's images can't load
        StartApp.upload(keeper, gid, "Beach.jpg", 4);
        StartApp.upload(keeper, gid, "Novel.txt", 3);
        StartApp.upload(keeper, gid, "Clip.mp4", 1);
        // The visitor signs in last, so the preview is opened by a user who is not in the group.
        signIn("visitor");
        GroupResourceReviewActivity preview = open(GroupResourceReviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupResourceReviewActivity.class).putExtra("groupId", gid));
        RecyclerView grid = ((PullLoadMoreRecyclerView) preview.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        // the header and the first two cards, side by side, on the first screen
        assertTrue(grid.getChildCount() >= 3);
        View header = grid.getChildAt(0), left = grid.getChildAt(1), right = grid.getChildAt(2);
        // The header ends above the first card and that card ends within the grid's height; the
        // next line checks that the two cards share a top, with the left one ending before the
        // right begins.
        assertTrue(header.getBottom() < left.getTop() && left.getBottom() < grid.getHeight());
        assertTrue(left.getTop() == right.getTop() && left.getRight() < right.getLeft());
        // scrolled down row by row: each row is laid out and its image callback comes back
        for (int row = 1; row <= 3; row++) {
            // Each step scrolls one position further and waits half a second for the rows laid out
            // there; the item count is checked only after all three steps.
            grid.scrollToPosition(row);
            StartApp.waitFor(() -> false, 500);
        }
        // Four items: the header plus the three uploaded files.
        assertEquals(4, grid.getAdapter().getItemCount());

        preview.findViewById(R.id.btn_join_group).performClick();

        // Joining opens the group chat, whose intent carries the group id as targetId.
        ImGroupChatActivity chat = StartApp.next(preview, ImGroupChatActivity.class);
        assertEquals(gid, chat.getIntent().getLongExtra("targetId", 0));
        // a member's chat: no join overlay
        assertNull(chat.findViewById(R.id.disable_chat_tips));
    }

    @Test
    public void theSearchScreenShowsTheServersHotWords() throws Exception {
        // The group is created before the search screen opens, so its name must already be among
        // the hot words loaded when the screen opens.
        createGroup(signIn("popular"), "Hot stuff");
        SearchActivity search = open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));

        assertTrue(words((ViewGroup) search.findViewById(R.id.hot_search_layout)).contains("Hot stuff"));
    }

    @Test
    public void theAlarmSetAfterSignInRefreshesTheHotWords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = signIn("early");
        // Opening the main screen after sign-in starts services. The loop pulls started service
        // intents in order and skips the others until it finds the alarm service.
        open(MainActivity.class, new Intent(app, MainActivity.class));
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(AlarmService.class.getName()));
        // Robolectric does not run started services on its own, so the service is built from the
        // app's own intent and started by hand; its alarm is then read from the alarm manager's
        // shadow.
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        ViewGroup hot = (ViewGroup) open(SearchActivity.class, new Intent(app, SearchActivity.class)).findViewById(R.id.hot_search_layout);
        // The word is created after the search screen has loaded, so it is absent until something
        // refreshes the list.
        createGroup(token, "Late word");
        assertFalse(words(hot).contains("Late word"));

        // Firing the scheduled alarm's pending intent is the only step between the failed check
        // above and the 5-second wait for the word.
        alarm.operation.send();
        StartApp.waitFor(() -> words(hot).contains("Late word"), 5000);
        assertTrue(words(hot).contains("Late word"));
    }

    @Test
    public void cancellingTheAlarmStopsItsService() {
        // The service is built without an intent and started. CoreManager then calls
        // notifyCancelAlarm by name on the alarm clients, and the service must have stopped
        // itself.
        AlarmService service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1).get();
        CoreManager.notifyClients(IAlarmClient.class, "notifyCancelAlarm");
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theOwnerAgreesToOneApplicantAndRefusesTheOtherFromTheSystemNotices() throws Exception {
        // Three sign-ins take place, and the owner's, being last, is the app's user. The first
        // applicant's uid is kept to tell the two requests apart.
        String inToken = signIn("applicant-in");
        long in = CoreManager.getCore(AccountStore.class).getAccountUid();
        String outToken = signIn("applicant-out");
        String ownerToken = signIn("checker");
        // With join_type 0, the two join_grp calls below are not counted as members until the
        // owner answers them, as the final count of 2 shows.
        long gid = StartApp.call("group/create_grp", ownerToken, "grp_name", "Checked", "join_type", "0")
                .getJSONObject("data").getLong("gid");
        StartApp.call("group/join_grp", inToken, "gid", String.valueOf(gid));
        StartApp.call("group/join_grp", outToken, "gid", String.valueOf(gid));

        // the messages tab's system row opens the system notices
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The recents are read through the adapter: each row is created and bound off screen, and
        // the one whose title matches the system entry is kept.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.im_listview);
        RecyclerView.Adapter recents = list.getAdapter();
        AtomicReference<View> system = new AtomicReference<>();
        // Polls for up to 10 seconds while the recents may still be loading.
        StartApp.waitFor(() -> {
            for (int i = 0; i < recents.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = recents.createViewHolder(list, recents.getItemViewType(i));
                recents.bindViewHolder(holder, i);
                if ("系统消息".contentEquals(((TextView) holder.itemView.findViewById(R.id.im_center_title)).getText())) {
                    system.set(holder.itemView);
                }
            }
            return system.get() != null;
        }, 10000);
        // A click on the bound copy of the row opens the notices screen, even though that copy is
        // not attached to the list.
        system.get().findViewById(R.id.comm_content_layout).performClick();
        SystemMessageActivity notices = StartApp.next(main, SystemMessageActivity.class);
        ListView notes = null;
        // The list is taken from the NewGroupFragment1 page among the screen's fragments.
        for (Fragment page : notices.getSupportFragmentManager().getFragments()) {
            if (page instanceof NewGroupFragment1) {
                notes = ((RefreshLoadMoreLayout) page.getView().findViewById(R.id.pullrefreshlistview)).getListView();
            }
        }
        // The ListView wraps its adapter for headers and footers, so rows are read from the
        // wrapped adapter, where index 0 is the first notice.
        ListAdapter rows = ((HeaderViewListAdapter) notes.getAdapter()).getWrappedAdapter();
        // Both requests must have arrived, with the second shown as a group notice, before either
        // is answered.
        StartApp.waitFor(() -> rows.getCount() == 2 && rows.getItem(1) instanceof GroupSystemMsgItem, 5000);

        long[] askers = new long[2];
        for (int i = 0; i < 2; i++) {
            // Each notice's push data names the uid that asked. That uid alone chooses agree for
            // the first applicant and refuse for the other, whatever order the rows come in.
            askers[i] = new JSONObject(((GroupSystemMsgItem) rows.getItem(i)).getData().getImPushMessage().getData()).getLong("uid");
            // getView builds a fresh row bound to item i, and a click on its button acts on that
            // notice.
            rows.getView(i, null, notes).findViewById(askers[i] == in ? R.id.sys_msg_agree : R.id.sys_msg_refuse).performClick();
            StartApp.waitFor(() -> false, 1000);
        }
        for (int i = 0; i < 2; i++) {
            // A fresh row is built again for each notice, so the check reflects the answered
            // state: buttons gone and the matching result text shown.
            View row = rows.getView(i, null, notes);
            assertEquals(View.GONE, row.findViewById(R.id.sys_msg_op_layout).getVisibility());
            assertEquals(askers[i] == in ? "已同意" : "已拒绝", ((TextView) row.findViewById(R.id.sys_msg_result)).getText().toString());
            // the applicant's own request, not an invitation ("…邀请X加入…")
            assertTrue(((TextView) row.findViewById(R.id.sys_msg_content)).getText().toString().startsWith("申请加入"));
        }
        // The owner plus the agreed applicant make 2 members. The agreed applicant can then read
        // its own member info for the group.
        assertEquals(2, members(ownerToken, gid));
        assertEquals(in, StartApp.call("group/getSpecialUserGrpInfo", inToken, "gid", String.valueOf(gid))
                .getJSONObject("data").getLong("uid"));
    }

    @Test
    public void aKickSeenFirstOnThisPhoneTakesTheNameOfTheGroup() throws Exception {
        // owner and member use the server only: the member joins, reads the join notices and is
        // kicked before signing in on the app, so the app never stores the group
        long owner = BackendServer.addAccount("13800000001", "pwd-host", "host");
        // Tokens come from StartApp.busiToken, so neither user signs in on the app at this stage.
        String ownerToken = StartApp.busiToken(owner, "13800000001", "pwd-host");
        long uid = BackendServer.addAccount("13800000002", "pwd-kicked", "kicked");
        String token = StartApp.busiToken(uid, "13800000002", "pwd-kicked");
        long gid = createGroup(ownerToken, "Kicking");
        StartApp.call("group/batch_join_grp", token, "gids", String.valueOf(gid));
        // Pulls the member's offline messages from id 0 and acknowledges every one of them on the
        // server, as a reader elsewhere would.
        JSONArray seen = StartApp.call("offlinemsg/synmsg", token, "msgId", "0").getJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < seen.length(); i++) {
            ids.add(String.valueOf(seen.getJSONObject(i).getLong("msgId")));
        }
        // The ids are joined with commas, so ids 5 and 6 give "5,6".
        StartApp.call("offlinemsg/ackmsg", token, "msgIds", String.join(",", ids));
        StartApp.call("group/kickings", ownerToken, "gid", String.valueOf(gid), "kickingids", String.valueOf(uid));

        // The kicked member signs in on the app only after the kick.
        BackendSignIn.signIn("13800000002", "pwd-kicked", CoreManager.getCore(IPushManager.class).getPushId());
        GroupUtilApplication.isAppRunning = true; // the app's first start on this phone
        open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits up to 10 seconds for a stored system message for this user with the uri value
        // shown, then checks that the app holds no info for the group.
        StartApp.waitFor(() -> DbManager.where("uid = ? and uri = ?", String.valueOf(uid), "18").count(PushMessage2SystemMsg.class) > 0, 10000);
        assertNull(CoreManager.getCore(GroupMemberService.class).getGroupInfo(gid));

        SystemMessageActivity notices = open(SystemMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class));
        ListView notes = null;
        for (Fragment page : notices.getSupportFragmentManager().getFragments()) {
            if (page instanceof NewGroupFragment1) {
                notes = ((RefreshLoadMoreLayout) page.getView().findViewById(R.id.pullrefreshlistview)).getListView();
            }
        }
        ListAdapter rows = ((HeaderViewListAdapter) notes.getAdapter()).getWrappedAdapter();
        // A copy of notes is needed because notes is reassigned in the loop and so cannot be
        // captured by the lambda.
        ListView list = notes;
        // The title must read the group name even though, as checked above, the app stores no
        // group to take it from.
        StartApp.waitFor(() -> rows.getCount() == 1 && rows.getItem(0) instanceof GroupSystemMsgItem
                && "Kicking".contentEquals(((TextView) rows.getView(0, null, list).findViewById(R.id.sys_msg_title)).getText()), 5000);
        assertEquals("Kicking", ((TextView) rows.getView(0, null, notes).findViewById(R.id.sys_msg_title)).getText().toString());
    }

    @Test
    public void aRoomInviteWhoseRoomIsNotCachedShowsOnceTheRoomIsFetched() throws Exception {
        long host = BackendServer.addAccount("13800000011", "pwd-lounge", "lounge-host");
        // The room is created with the host's token; the host never signs in on the app.
        long roomId = StartApp.call("room/create_room", StartApp.busiToken(host, "13800000011", "pwd-lounge"), "name", "Lounge")
                .getJSONObject("data").getLong("roomId");
        signIn("lounge-guest");
        // The host's user info is saved locally, which leaves the room as the only thing the app
        // lacks.
        UserInfo.newSimpleUserInfo(host, "lounge-host", null).save();
        // A group system message is written straight into the database, carrying the room id and
        // the host as sender.
        PushMessage2SystemMsg invite = new PushMessage2SystemMsg();
        invite.setUid(CoreManager.getCore(AccountStore.class).getAccountUid());
        invite.setMsgId(1);
        invite.setUri("12");
        invite.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
        invite.setData(new JSONObject().put("roomId", roomId).put("fromUid", host).toString());
        invite.save();

        // The page is added to a bare test activity with commitNow, so its view exists when the
        // lines below read it.
        NewGroupFragment page = new NewGroupFragment();
        open(TestActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestActivity.class))
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // the page's own query, once (its pull-down refresh would query again after the room had come)
        CoreManager.getCore(SystemMsgManager.class).queryGroupSystemMessages(true, -1);
        // Waits for the single row, whose title shows the room's name once the room has been
        // fetched.
        ListView notes = ((RefreshLoadMoreLayout) page.getView().findViewById(R.id.pullrefreshlistview)).getListView();
        ListAdapter rows = ((HeaderViewListAdapter) notes.getAdapter()).getWrappedAdapter();
        StartApp.waitFor(() -> rows.getCount() == 1, 5000);
        assertEquals(1, rows.getCount());
        assertEquals("Lounge", ((TextView) rows.getView(0, null, notes).findViewById(R.id.sys_msg_title)).getText().toString());
    }

    @Test
    public void fourTextsSentInARowAllShowOnTheOpenChat() throws Exception {
        // joiner signs in only to obtain a uid. talker signs in last and is the app's user.
        signIn("joiner");
        long joiner = CoreManager.getCore(AccountStore.class).getAccountUid();
        String token = signIn("talker");
        CreateGroupRoomActivity create = open(CreateGroupRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGroupRoomActivity.class));
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Talkers");
        // The create action is found by its text in the title bar, and the first match is clicked.
        ArrayList<View> createAction = new ArrayList<>();
        create.findViewById(R.id.title_bar).findViewsWithText(createAction, "创建", View.FIND_VIEWS_WITH_TEXT);
        createAction.get(0).performClick();
        // Creating leads straight to the new group's chat, and its targetId is the new gid.
        ImGroupChatActivity chat = StartApp.next(create, ImGroupChatActivity.class);
        long gid = chat.getIntent().getLongExtra("targetId", 0);
        List<String> texts = Arrays.asList("one", "two", "three", "four");
        // The four texts are sent one after another with no waiting between them.
        for (String text : texts) {
            ((EditText) chat.findViewById(R.id.toolbox_et_message)).setText(text);
            chat.findViewById(R.id.toolbox_btn_send).performClick();
        }
        // the main thread is held (as a busy one is) until the server has all four and the answers are in
        List<String> onServer = new ArrayList<>();
        // Polls every 20 ms, at most 250 times (about 5 seconds), until all four bodies are among
        // the group's messages on the server.
        for (int i = 0; i < 250 && !onServer.containsAll(texts); i++) {
            Thread.sleep(20);
            onServer.clear();
            JSONArray msgs = StartApp.call("group_chat/pullGroupMsg", token, "groupId", String.valueOf(gid),
                    "fromMsgId", "0", "toMsgId", "0").getJSONArray("data");
            for (int m = 0; m < msgs.length(); m++) {
                onServer.add(msgs.getJSONObject(m).getString("msgBody"));
            }
        }
        // Another 300 ms on the blocked main thread before the chat's rows are checked.
        Thread.sleep(300);
        ListAdapter rows = ((PullRefreshLayout) chat.findViewById(R.id.chat_refresh_view)).getListView().getAdapter();
        List<String> shown = new ArrayList<>();
        // Collects only the bodies of message rows; rows of other types are skipped.
        StartApp.waitFor(() -> {
            shown.clear();
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getItem(i) instanceof ChatMessageItem) {
                    shown.add(((ChatMessageItem) rows.getItem(i)).getMessage().getMsgBody());
                }
            }
            return shown.containsAll(texts);
        }, 3000);

        // Each message carries the collected list, so a failure shows what was seen.
        assertTrue("on the server: " + onServer, onServer.containsAll(texts));
        assertTrue("shown: " + shown, shown.containsAll(texts));

        // someone joins: the open chat keeps all four beside the join tip
        StartApp.call("group/invite", token, "gid", String.valueOf(gid), "to_uid", String.valueOf(joiner));
        // The system-message sync brings the join notice into the open chat.
        CoreManager.getCore(SystemMsgManager.class).syncSystemMessages(0);
        StartApp.waitFor(() -> {
            shown.clear();
            for (int i = 0; i < rows.getCount(); i++) {
                Object item = rows.getItem(i);
                // Rows that are not messages are listed by class name, so the join tip appears as
                // ChatSystemMsgItem.
                shown.add(item instanceof ChatMessageItem ? ((ChatMessageItem) item).getMessage().getMsgBody() : item.getClass().getSimpleName());
            }
            return shown.contains("ChatSystemMsgItem");
        }, 5000);
        // Exactly six rows: the four texts, the join tip and one other row, so nothing was lost or
        // doubled.
        assertTrue("shown: " + shown, shown.containsAll(texts) && shown.contains("ChatSystemMsgItem") && shown.size() == 6);
    }

    @Test
    public void aJoinerSeesOneCreateCardItsOwnJoinTipAndTheText() throws Exception {
        // only Carol signs in on the app, last: the sign-in pulls the group's messages
        long carol = BackendServer.addAccount("13600003201", "pwd-carol", "carol");
        // These accounts exist only on the server. The creator's token invites the app user, sends
        // a text and then invites the second user.
        long alice = BackendServer.addAccount("13600003202", "pwd-alice", "alice");
        String bob = StartApp.busiToken(BackendServer.addAccount("13600003203", "pwd-bob", "bob"), "13600003203", "pwd-bob");
        long gid = createGroup(bob, "Book club");
        StartApp.call("group/invite", bob, "gid", String.valueOf(gid), "to_uid", String.valueOf(carol));
        StartApp.call("group_chat/sendGroupMsg", bob, "groupId", String.valueOf(gid), "seqId", "club-1",
                "msgType", "0", "msgBody", "Group hello");
        StartApp.call("group/invite", bob, "gid", String.valueOf(gid), "to_uid", String.valueOf(alice));
        // The app user also owns another group, made through the server before signing in; its id
        // goes into the second pull below.
        long chess = createGroup(StartApp.busiToken(carol, "13600003201", "pwd-carol"), "Chess"); // her own group, made elsewhere
        // This sign-in goes through the login screen rather than through signIn.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginstep_username)).setText("13600003201");
        ((EditText) login.findViewById(R.id.et_loginstep_pwd)).setText("pwd-carol");
        login.findViewById(R.id.btn_login_login).performClick();
        StartApp.next(login, MainActivity.class);
        CoreManager.getCore(SystemMsgManager.class).syncSystemMessages(0);
        // a second pull from the start (the push connection's, sent before the sign-in's had stored) lands on the open chat
        CoreManager.getCore(GroupMemberService.class).requestGrpMsgInterval(carol, Arrays.asList(new RequestMessageBean(gid, 0), new RequestMessageBean(chess, 0)));
        ImGroupChatActivity chat = open(ImGroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImGroupChatActivity.class)
                .putExtra("targetId", gid).putExtra("flag_unread_count", 0).putExtra("flag_guest", false));

        ListView list = ((PullRefreshLayout) chat.findViewById(R.id.chat_refresh_view)).getListView();
        List<String> shown = new ArrayList<>();
        StartApp.waitFor(() -> {
            shown.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Only system-tip rows are built as views, to read their two text parts joined by
                // a space; other rows that are not messages are listed by class name.
                View row = item instanceof ChatSystemMsgItem ? list.getAdapter().getView(i, null, list) : null;
                shown.add(item instanceof ChatMessageItem ? ((ChatMessageItem) item).getMessage().getMsgBody() : row == null ? item.getClass().getSimpleName()
                        : ((TextView) row.findViewById(R.id.tx_chat_system)).getText() + " " + ((TextView) row.findViewById(R.id.tx_chat_system_2)).getText());
            }
            // Waits for the text, the joiner's own tip and the second user's join tip.
            return shown.contains("Group hello") && shown.contains("成功加入 Book club") && shown.contains("alice 加入群聊");
        }, 5000);
        // Exactly one create card and one tip for the second user, even though the group's
        // messages were pulled twice.
        assertEquals("shown: " + shown, 1, Collections.frequency(shown, "CreateGrpSucSysMsgItem"));
        assertTrue("shown: " + shown, shown.contains("Group hello") && shown.contains("成功加入 Book club"));
        assertEquals("shown: " + shown, 1, Collections.frequency(shown, "alice 加入群聊"));
        // her join notice stored her group, not one under her own uid (a later full sync would clear the open chat for it)
        assertEquals(0, DataSupport.where("gid=?", "" + carol).count(GroupInfo.class));
    }
}
