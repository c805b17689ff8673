package com.alrelix.grouputil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.alrelix.grouputil.ui.MainActivity;
import com.alrelix.grouputil.ui.SplashActivity;
import com.alrelix.grouputil.ui.auth.AccountActivity;
import com.alrelix.grouputil.ui.auth.LoginActivity;
import com.alrelix.grouputil.widget.tabs.TabContainer;
import com.yy.android.independentlogin.LoginModel;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.entity.AppCredentials;
import com.yy.android.independentlogin.entity.GrantResult;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): starts the backend replacement and the app in Robolectric from
 * SplashActivity and goes through the start as a user does: the guide pages on a first launch, the account
 * screen, sign-in through LoginActivity with an account the replacement holds, and the main screen with its
 * four tabs. Each screen it shows is written as a PNG to target/screens/. Not a *Test: the normal test run
 * skips it; run it with
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * seed() derives the second user's account from this one by replacing its first three digits.
     */
    static final String ACCOUNT = "13800000000";
    static final String PASSWORD = "secret-1";
    static final File SCREENS = new File("target/screens");
    /**
     * Set in startServer() before the test runs.
     */
    private static long uid;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
        uid = BackendServer.addAccount(ACCOUNT, PASSWORD, "Alice");
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void start() throws Exception {
        // Seeded before the app starts, so the tabs have a group, messages, a friend and a video
        // to show.
        seed(uid, ACCOUNT, PASSWORD);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(splash, "1-guide-1");
        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
        // Starts at 1: page 0 is shown on launch and was shot above.
        for (int page = 1; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page, true);
            // A condition that is never true just lets 600 ms of looper time pass, so the smooth
            // scroll finishes.
            waitFor(() -> false, 600);
        }
        shot(splash, "1-guide-" + guide.getAdapter().getCount());
        splash.findViewById(R.id.bt_main).performClick();

        // next() waits for the start intent and builds that activity itself.
        AccountActivity account = next(splash, AccountActivity.class);
        shot(account, "2-account");
        account.findViewById(R.id.btn_auth_main_login).performClick();

        LoginActivity login = next(account, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_loginstep_username)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.et_loginstep_pwd)).setText(PASSWORD);
        shot(login, "3-login");
        login.findViewById(R.id.btn_login_login).performClick();

        MainActivity main = next(login, MainActivity.class);
        String[] tabs = {"messages", "discovery", "feed", "mine"};
        TabContainer tabContainer = (TabContainer) main.findViewById(R.id.tab_container);
        // Tab indexes follow the order of the tabs array.
        for (int i = 0; i < tabs.length; i++) {
            tabContainer.selectTab(i);
            waitFor(() -> false, 1500);
            shot(main, "4-main-" + (i + 1) + "-" + tabs[i]);
        }
    }

    /**
     * Through the replacement's own API a second user (Bob) signs in, makes a group, adds the member, writes in
     * the group, becomes the member's friend, writes to the member and uploads a video to the group, whose
     * resource id it returns.
     */
    public static long seed(long memberUid, String memberAccount, String memberPwd) throws Exception {
        // 13800000000 gives 13900000000, so each member gets a second user of its own.
        String bobAccount = "139" + memberAccount.substring(3); // a Bob of its own for each member
        long bob = BackendServer.addAccount(bobAccount, "secret-2", "Bob");
        String token = busiToken(bob, bobAccount, "secret-2");
        JSONObject group = call("group/create_grp", token, "grp_name", "Film club", "desc", "Films on Fridays");
        long gid = group.getJSONObject("data").getLong("gid");
        call("group/invite", token, "gid", String.valueOf(gid), "to_uid", String.valueOf(memberUid));
        call("group_chat/sendGroupMsg", token, "groupId", String.valueOf(gid), "seqId", "seed-1",
                "msgType", "0", "msgBody", "Hello Alice, see you on Friday");
        call("buddy/addbuddy", token, "bid", String.valueOf(memberUid), "msg", "Bob");
        // The member accepts the friend request under its own token.
        call("buddy/addbuddy_answer", busiToken(memberUid, memberAccount, memberPwd), "bid", String.valueOf(bob), "agree", "1");
        call("im/sendChatMsg", token, "toUid", String.valueOf(memberUid), "seqId", "seed-2", "msgType", "0",
                "msgBody", "Hi, it's Bob");
        // a video uploaded to the group (fileType 1), which the feed shows
        return upload(token, gid, "Trailer.mp4", 1);
    }

    /** Uploads a small file of the given fileType to the group as the user of the token; returns its resId. */
    public static long upload(String token, long gid, String fileName, int fileType) throws Exception {
        byte[] video = "not really a film".getBytes(StandardCharsets.UTF_8);
        JSONObject res = call("app2/service/resource/preUpload", token, "groupId", String.valueOf(gid),
                "fileName", fileName, "fileType", String.valueOf(fileType), "size", String.valueOf(video.length)).getJSONObject("data");
        String bucket = res.getString("bucketName"), name = res.getString("bs2Name");
        String bs2Token = call("app2/service/resource/getBs2Token", token, "bucket", bucket, "bs2Name", name)
                .getJSONObject("data").getString("bs2Token");
        // The host need not resolve: the request goes through the backend replacement, used as an
        // HTTP proxy.
        URL storage = new URL("http://" + bucket + ".upload.storage.example/" + name);
        URL server = new URL(BackendServer.url());
        HttpURLConnection put = (HttpURLConnection) storage.openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.getHost(), server.getPort())));
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", bs2Token);
        try (OutputStream out = put.getOutputStream()) {
            out.write(video);
        }
        // The stored file must be in place before finishUpload.
        assertEquals(200, put.getResponseCode());
        call("app2/service/resource/finishUpload", token, "resId", String.valueOf(res.getLong("resId")), "bs2Name", name);
        return res.getLong("resId");
    }

    private static GrantResult grant(String account, String pwd) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        new LoginModel(RuntimeEnvironment.getApplication()).authorizeAccount(account, pwd, 0, "", new GrantCallback() {
            @Override
            public void onGrant(GrantResult grant) {
                result.set(grant);
            }

            @Override
            public void onBaseResult(AppCredentials credentials) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // An error is stored as a string, so the wait ends and the instanceof check below
                // fails with its message.
                result.set(errorCode + " " + errorMsg);
            }
        });
        waitFor(() -> result.get() != null, 10000);
        if (!(result.get() instanceof GrantResult)) {
            throw new AssertionError("sign-in of " + account + ": " + result.get());
        }
        return (GrantResult) result.get();
    }

    public static String busiToken(long uid, String account, String pwd) throws Exception {
        GrantResult g = grant(account, pwd);
        // The sign-in's session ticket is exchanged for the backend's token.
        return call("app2/token/get2", null, "uid", String.valueOf(uid), "sessionTicket", g.getSessionTicket(),
                "clientType", "1", "context", "seed", "pushId", "", "from", "2").getJSONObject("data").getString("token");
    }

    /** A form POST to the replacement, as the signed-in user of the token. */
    public static JSONObject call(String path, String token, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // params are name, value pairs; only the values are URL-encoded, names go in as given.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.url() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter reads the whole response as one token.
            JSONObject answer = new JSONObject(s.useDelimiter("\\A").next());
            // An answer with a code other than 0 fails the run, with the path and the answer in
            // the message.
            assertEquals(path + ": " + answer, 0, answer.getInt("code"));
            return answer;
        }
    }

    /** The activity the given one started, created and shown, once it has been started. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // getNextStartedActivity() takes the intent off the queue, so other started activities
            // are skipped.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                started.set(i);
            }
            return started.get() != null;
        }, 15000);
        assertNotNull(from.getClass().getSimpleName() + " did not open " + cls.getSimpleName(), started.get());
        T activity = Robolectric.buildActivity(cls, started.get()).setup().get();
        // Lets the new activity's posted work run for 1.5 s.
        waitFor(() -> false, 1500);
        return activity;
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // The limit is on the wall clock; the looper clock is moved on separately, 20 ms a round.
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        do {
            // the clock moves on as the wall clock does: what runs again and again (a scroller) gets to its end
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // At most 1000 tasks a round, so a task that keeps posting itself cannot stall the
            // loop.
            for (int n = 0; n < 1000 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            // Checked after the looper ran, so the condition sees this round's effects. Running
            // out of time just returns; callers check the outcome themselves.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // A real sleep gives the server threads and other background work time to progress.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    static void shot(Activity activity, String name) throws Exception {
        // Lets pending layout and drawing finish before the window is drawn.
        waitFor(() -> false, 200);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // White first, so transparent parts of the window come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(SCREENS, name + ".png").getAbsolutePath());
    }
}
