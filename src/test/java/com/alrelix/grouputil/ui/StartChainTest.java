package com.alrelix.grouputil.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.notification.YYNotificationReceiver;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.ui.auth.AccountActivity;
import com.alrelix.grouputil.ui.auth.LoginActivity;
import com.alrelix.grouputil.ui.chat.ImChatActivity;
import com.alrelix.grouputil.widget.tabs.TabContainer;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.BackendSignIn;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.auth.LoginServiceImpl;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.push.PushCoreImpl;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import server.BackendServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the application creates every core it registers; a first launch shows the guide and goes on to
 * the account screen; a later launch with a saved sign-in signs in against the backend replacement and opens
 * the main screen with its four tabs, the messages sent meanwhile and the account's nickname; a sign-in
 * through the login screen shows them as well, each private conversation under the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class StartChainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One backend serves the whole class. Each test adds accounts with their own numbers, so
        // tests never share an account.
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /**
     * The preferences outlive a test (CommonPrefs keeps its instance), and so does the first-start flag of the
     * process: each test starts as a fresh install.
     */
    @Before
    @After
    public void freshInstall() {
        CommonPrefs.getInstance(RuntimeEnvironment.getApplication()).clear();
        GroupUtilApplication.isAppRunning = true;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void firstLaunchShowsTheGuideThenTheAccountScreen() throws Exception {
        // Reads CoreManager's private map of registered cores. Renaming that field breaks this
        // test.
        Field registered = CoreManager.class.getDeclaredField("coreClasses");
        registered.setAccessible(true);
        for (Class<?> core : ((Map<Class<?>, Class<?>>) registered.get(null)).keySet()) {
            assertNotNull(core.getName(), CoreManager.getCore(core));
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide has four pages.
        assertEquals(4, guide.getAdapter().getCount());
        splash.findViewById(R.id.bt_main).performClick();
        StartApp.next(splash, AccountActivity.class);
    }

    @Test
    public void savedSignInOpensTheMainScreenWithItsFourTabs() throws Exception {
        // addAccount returns the new account's uid.
        long uid = BackendServer.addAccount("13800000005", "secret-5", "Dave");
        // while Dave is signed out, Bob adds him to a group and writes in it, and as his friend to him
        StartApp.seed(uid, "13800000005", "secret-5");
        MainActivity main = savedSignIn(uid, "13800000005", "secret-5");
        AccountStore store = CoreManager.getCore(AccountStore.class);

        assertFalse(store.getBusiToken().isEmpty());
        // the sign-in pulls what was sent meanwhile: the messages tab shows both conversations
        RecyclerView list = (RecyclerView) main.findViewById(R.id.im_listview);
        StartApp.waitFor(() -> rows(list).contains("Hi, it's Bob") && rows(list).contains("Friday"), 10000);
        // Checked again after the wait with the rows as message, so a timeout shows what the list
        // held.
        assertTrue(rows(list), rows(list).contains("Hi, it's Bob") && rows(list).contains("Friday"));
        TabContainer tabs = (TabContainer) main.findViewById(R.id.tab_container);
        String[] tags = {"messageFragment", "discFragment", "dynamicFragment", "mineFragment"};
        // One tab per tag, in the order selectTab(i) uses.
        assertEquals(tags.length, tabs.getChildCount());
        for (int i = 0; i < tags.length; i++) {
            tabs.selectTab(i);
            // Only waits 300 ms for the tab switch to settle; the condition is never true.
            StartApp.waitFor(() -> false, 300);
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(tags[i], tab != null && tab.isVisible());
        }
        // the signed-in user's info names the account on the mine tab
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mineFragment");
        assertEquals("Dave", ((TextView) mine.getView().findViewById(R.id.user_nick_text)).getText().toString());
    }

    @Test
    public void signInThroughTheLoginScreenNamesThePrivateRowAndCountsTheGroupsMessages() throws Exception {
        long uid = BackendServer.addAccount("13800000006", "secret-6", "Carol");
        StartApp.seed(uid, "13800000006", "secret-6");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginstep_username)).setText("13800000006");
        ((EditText) login.findViewById(R.id.et_loginstep_pwd)).setText("secret-6");
        login.findViewById(R.id.btn_login_login).performClick();
        RecyclerView list = (RecyclerView) StartApp.next(login, MainActivity.class).findViewById(R.id.im_listview);

        // the private messages are pulled before Bob's info is had: his row takes his name once it comes; the
        // system row comes with the notices, after which Carol's own join tip (made from one of them) is in
        StartApp.waitFor(() -> rows(list).contains("|1 Bob: Hi, it's Bob") && rows(list).contains("Film club")
                && rows(list).contains("系统消息"), 10000);
        assertTrue(rows(list), rows(list).contains("|1 Bob: Hi, it's Bob"));
        // the group holds two unread messages for Carol, Bob's creation notice and his message, which the row
        // shows; her join tip, made before his message and read from the start, changes neither
        assertTrue(rows(list), rows(list).matches(".*\\|2 Film club: [^|]*Friday.*"));
    }

    /** Each row of the recent-chat list: its unread count, title and text. */
    private static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh holder instead of read from laid-out children,
            // so rows off screen count too.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            // One row reads "|count title: text", e.g. "|1 Bob: Hi, it's Bob".
            text.append('|').append(((TextView) holder.itemView.findViewById(R.id.im_right_num_tag)).getText())
                    .append(' ').append(((TextView) holder.itemView.findViewById(R.id.im_center_title)).getText())
                    .append(": ").append(((TextView) holder.itemView.findViewById(R.id.im_center_second_text)).getText());
        }
        return text.toString();
    }

    @Test
    public void aMessageWithNoChatOpenRaisesANotificationThatOpensTheChat() throws Exception {
        long bob = BackendServer.addAccount("13800000008", "secret-8", "Bob");
        String bobToken = BackendSignIn.signIn("13800000008", "secret-8", "push-bob");
        long eve = BackendServer.addAccount("13800000009", "secret-9", "Eve");
        // CoreManager keeps the cores earlier tests made or put in: the sign-in core as CoreRegistrar registers it, and
        // the push client of this start, with a push id of its own (an earlier one still polls with the id it kept)
        CoreManager.registerCore(LoginAction.class, LoginServiceImpl.class);
        // Clearing these preferences before the push core registers gives this start a push id of
        // its own.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.yy.httpproxy", Context.MODE_PRIVATE).edit().clear().commit();
        CoreManager.registerCore(IPushManager.class, PushCoreImpl.class);
        CoreManager.getCore(IPushManager.class).initPush(RuntimeEnvironment.getApplication());
        MainActivity main = savedSignIn(eve, "13800000009", "secret-9");

        // Bob's client writes to Eve, whose client shows its main screen
        HttpURLConnection send = (HttpURLConnection) new URL(BackendServer.url() + "/im/sendChatMsg").openConnection();
        send.setDoOutput(true);
        send.setRequestProperty("token", bobToken);
        send.setRequestProperty("Content-Type", "application/json");
        send.getOutputStream().write(("{\"seqId\":\"b-1\",\"fromUid\":" + bob + ",\"toUid\":" + eve
                + ",\"msgType\":0,\"msgBody\":\"Lunch?\"}").getBytes(StandardCharsets.UTF_8));
        // 200 shows only that the backend accepted the message; delivery to Eve comes by push.
        assertEquals(200, send.getResponseCode());
        ShadowNotificationManager notices = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // Up to 15 s for the push to reach Eve's client.
        StartApp.waitFor(() -> notices.size() > 0, 15000);
        Notification notice = notices.getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(notice).getContentTitle().toString());
        // a notice pushed without a payload shows nothing and does not crash
        int shown = notices.size();
        new YYNotificationReceiver().onReceive(main, new Intent().putExtra("cmd", 2).putExtra("title", "Bob").putExtra("message", "Lunch?"));
        // The count is unchanged: a notice without a payload adds nothing.
        assertEquals(shown, notices.size());

        notice.contentIntent.send();
        // The notice opens the main screen, which goes on to the chat with Bob.
        ImChatActivity chat = StartApp.next(StartApp.next(main, MainActivity.class), ImChatActivity.class);
        assertEquals(bob, chat.getIntent().getLongExtra("targetId", 0));
        // a link whose group id carries a query is ignored, not a crash of the main screen
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("grouputil://group/12?from=share")));
        assertFalse(main.isFinishing());
    }

    /** A later launch with the account's sign-in saved: the main screen it opens. */
    private static MainActivity savedSignIn(long uid, String account, String pwd) throws Exception {
        // A false first_use skips the guide, which the check below confirms.
        CommonPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("first_use", false);
        AccountStore store = CoreManager.getCore(AccountStore.class);
        // The uid, account and password saved here are what the splash signs in with.
        store.setAccountUid(String.valueOf(uid));
        store.saveAutoLoginAccount(uid, account);
        store.saveAutoLoginPwd(uid, pwd);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.vp_guide).getVisibility());
        return StartApp.next(splash, MainActivity.class);
    }
}
