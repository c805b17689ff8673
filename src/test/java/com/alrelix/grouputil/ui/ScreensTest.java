/*
 * Robolectric tests that start the app's screens and check that their layouts inflate, with
 * BackendServer started once for the class. The open helper drives an activity to the resumed
 * state, drains the main looper and asserts that one view of its layout exists, so an inflate
 * error or a missing id fails the test. Other tests check which links MainActivity turns into a
 * WebViewActivity, which pages the WebView bridge hands sign-in values to, the clip screen's
 * result, a profile save that races an avatar upload, and the Mine and feedback fragments.
 */
package com.alrelix.grouputil.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.component.EntrySelectorActivity;
import com.alrelix.grouputil.ui.auth.AccountActivity;
import com.alrelix.grouputil.ui.auth.LoginActivity;
import com.alrelix.grouputil.ui.auth.RegisterActivity;
import com.alrelix.grouputil.ui.favor.FavorListActivity;
import com.alrelix.grouputil.ui.guide.RecommendActivity;
import com.alrelix.grouputil.ui.history.BrowseHistoryActivity;
import com.alrelix.grouputil.ui.mine.MineFragment;
import com.alrelix.grouputil.ui.profile.ProfileCollectionActivityV1;
import com.alrelix.grouputil.ui.profile.ProfileConcretSettingActivity;
import com.alrelix.grouputil.ui.profile.ProfileEditActivity;
import com.alrelix.grouputil.ui.profile.ProfileInfoActivity;
import com.alrelix.grouputil.ui.profile.ProfileMoodMsgActivity;
import com.alrelix.grouputil.ui.profile.ProfileSettingActivity;
import com.alrelix.grouputil.ui.profile.SuggestActivity;
import com.alrelix.grouputil.ui.profile.SuggestFragment;
import com.alrelix.grouputil.ui.setting.AboutActivity;
import com.alrelix.grouputil.ui.setting.EnvSettingActivity;
import com.alrelix.grouputil.widget.image.ClipImageActivity;
import com.alrelix.grouputil.widget.webView.WebViewActivity;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.BackendSignIn;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen of the app shell, sign-in, settings, Mine and profile opens with its layout: a
 * missing view or resource fails its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class ScreensTest {

    /**
     * Set before each test from Robolectric's runtime environment.
     */
    private Application app;

    /** Nothing leaves this machine: the app's start and the screens talk to the backend replacement. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Started once and shared by every test here, so accounts added in one test stay for the
        // later ones.
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent, int viewId) {
        // setup() takes the activity through create, start and resume to visible.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work the screen posted during start, so views added or changed by it exist before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The class's simple name is the failure message, which shows which screen lacked its
        // view.
        assertNotNull(cls.getSimpleName(), activity.findViewById(viewId));
        return activity;
    }

    private <T extends Activity> T open(Class<T> cls, int viewId) {
        // A bare intent without extras, for screens that need none.
        return open(cls, new Intent(app, cls), viewId);
    }

    @Test
    public void startAndSignInScreensOpen() {
        SplashActivity splash = open(SplashActivity.class, R.id.vp_guide);
        // First start: the guide pages are shown.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.vp_guide).getVisibility());
        open(AccountActivity.class, R.id.btn_auth_main_register);
        open(LoginActivity.class, R.id.vf_auth_login);
        open(RegisterActivity.class, R.id.vf_auth_register);
        open(RecommendActivity.class, R.id.rv_hot_datas);
        open(TestActivity.class, R.id.chat_refresh_view);
    }

    @Test
    public void mainScreenOpens() {
        open(MainActivity.class, R.id.tab_container);
    }

    @Test
    public void eventLinkOpensOnlyTheAppsOwnPages() {
        MainActivity main = open(MainActivity.class, R.id.tab_container);
        // Drains activities started during MainActivity's start, so the next
        // getNextStartedActivity sees only what a link starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // An event link whose page is on another host must start nothing.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("grouputil://event/http://other.example/page")));
        assertNull(shadowOf(main).getNextStartedActivity());
        String page = UriConfig.getActivityPageUrl();
        // A link to UriConfig's activity page must open WebViewActivity with that page in
        // FLAG_URL.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("grouputil://event/" + page)));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra(WebViewActivity.FLAG_URL));
    }

    @Test
    public void webViewGivesTheSignInOnlyToPagesOnTheHostItOpened() throws Exception {
        // Puts sign-in values into CommonPrefs; the finally block clears all prefs, so later tests
        // start signed out.
        CommonPrefs prefs = CommonPrefs.getInstance(app);
        prefs.putString("grp_util_account_info_st", "ticket-1");
        prefs.putString("grp_util_account_info_session", "session-key-of-24-chars!");
        prefs.putString("grp_util_account_info_uid", "10001");
        try {
            String page = UriConfig.getActivityPageUrl();
            WebViewActivity web = open(WebViewActivity.class,
                    new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.FLAG_URL, page), R.id.wv_loading);
            WebView view = (WebView) web.findViewById(R.id.wv_loading);
            // Fetches the object registered under "AndroidWebModel"; getst and getsauth are looked
            // up as declared methods and made accessible so they can be called whatever their
            // visibility.
            Object bridge = shadowOf(view).getJavascriptInterface("AndroidWebModel");
            Method getst = bridge.getClass().getDeclaredMethod("getst");
            Method getsauth = bridge.getClass().getDeclaredMethod("getsauth");
            getst.setAccessible(true);
            getsauth.setAccessible(true);
            // a page of the opened host gets both; a page reached from it on another host gets neither
            shadowOf(view).getWebViewClient().onPageStarted(view, page + "rule.html", null);
            assertEquals("ticket-1", getst.invoke(bridge));
            // The auth value is derived, so only its presence is checked.
            assertFalse(((String) getsauth.invoke(bridge)).isEmpty());
            shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/", null);
            // After a page on another host both getters return empty strings rather than null.
            assertEquals("", getst.invoke(bridge));
            assertEquals("", getsauth.invoke(bridge));
        } finally {
            prefs.clear();
        }
    }

    @Test
    public void settingsAndProfileScreensOpen() {
        open(ProfileSettingActivity.class, R.id.login_out_bt);
        // This screen needs its "profile_concret_setting_type" extra; with "msg" its layout must
        // contain sw_setting_voice.
        open(ProfileConcretSettingActivity.class,
                new Intent(app, ProfileConcretSettingActivity.class).putExtra("profile_concret_setting_type", "msg"),
                R.id.sw_setting_voice);
        open(AboutActivity.class, R.id.tv_version_num);
        open(EnvSettingActivity.class, R.id.rg_uri_setting);
        open(SuggestActivity.class, R.id.edt_suggest);
        open(ProfileMoodMsgActivity.class, R.id.et_mood_msg);
        open(ProfileEditActivity.class, R.id.layout_profile_edit);
        // ProfileInfoActivity reads the UserInfo from "flag_ext_data"; only uid and nick are set.
        UserInfo user = new UserInfo();
        user.setUid(10001L);
        user.setNick("nick");
        open(ProfileInfoActivity.class,
                new Intent(app, ProfileInfoActivity.class).putExtra("flag_ext_data", user), R.id.tv_nick);
        open(ProfileCollectionActivityV1.class, R.id.layout_fragment_container);
        open(FavorListActivity.class, R.id.recycler_view);
        open(BrowseHistoryActivity.class, R.id.pull_view_browse_history);
        // A title and a blank page are passed, so nothing is fetched from the network.
        open(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.FLAG_TITLE, "关于").putExtra(WebViewActivity.FLAG_URL, "about:blank"), R.id.wv_loading);
        open(EntrySelectorActivity.class, R.id.listView);
    }

    @Test
    public void clipScreenReturnsTheClippedPicture() throws Exception {
        // A 64x32 PNG in the cache dir serves as the picture to clip; "type" 1 is passed as is.
        File picture = new File(app.getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        try (OutputStream os = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ClipImageActivity clip = open(ClipImageActivity.class,
                new Intent(app, ClipImageActivity.class).setData(Uri.fromFile(picture)).putExtra("type", 1),
                R.id.iv_clip_image);
        // Tapping ok must finish with RESULT_OK and a data uri naming a file that exists.
        clip.findViewById(R.id.tv_clip_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertTrue(new File(shadowOf(clip).getResultIntent().getData().getPath()).isFile());
    }

    /** Save tapped while the picked avatar still uploads: the profile is saved with the uploaded avatar. */
    @Test
    public void profileSavedDuringTheAvatarUploadKeepsTheNewAvatar() throws Exception {
        // A fresh account; its token is later used to read the avatar that the server stored.
        BackendServer.addAccount("13700000077", "pw", "Alice");
        String token = BackendSignIn.signIn("13700000077", "pw", "");
        NetworkSettings.setOnlyWifiUploadDownload(false);
        File picture = new File(app.getCacheDir(), "avatar.png");
        try (OutputStream os = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ProfileEditActivity edit = open(ProfileEditActivity.class, R.id.layout_profile_edit);
        // gotoClipActivity starts the clip screen; receiveResult feeds RESULT_OK with the picture
        // uri back under that request's code, which leads through onActivityResult to
        // uploadAvatar.
        edit.gotoClipActivity(Uri.fromFile(picture));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // onDone is package-private and this test lives in another package, so it is called
        // through reflection.
        Method onDone = ProfileEditActivity.class.getDeclaredMethod("onDone");
        onDone.setAccessible(true);
        // Called right after the upload is started, so the save is expected to meet a running
        // upload.
        onDone.invoke(edit);
        // Polls for up to 5000 ms; finishing comes from onUpdateProfileSuc after the delayed save
        // has gone through.
        StartApp.waitFor(edit::isFinishing, 5000);
        assertTrue(edit.isFinishing());
        String avatar = StartApp.call("app2/service/userInformation/queryUserInfo", token)
                .getJSONObject("data").getString("avatar");
        // The stored avatar must be the uploaded http url, not the local file path.
        assertTrue(avatar, avatar.startsWith("http://"));
    }

    @Test
    public void mineAndFeedbackFragmentsOpen() {
        // TestActivity hosts both fragments in android.R.id.content; commitNow attaches them at
        // once, so their views exist after the looper idles.
        TestActivity host = open(TestActivity.class, R.id.chat_refresh_view);
        Fragment mine = MineFragment.newInstance();
        Fragment suggest = new SuggestFragment();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mine).add(android.R.id.content, suggest).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mine.getView().findViewById(R.id.user_operation_list));
        assertNotNull(suggest.getView().findViewById(R.id.edt_suggest));
    }
}
