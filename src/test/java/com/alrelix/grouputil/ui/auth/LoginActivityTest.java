package com.alrelix.grouputil.ui.auth;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.auth.view.CountDownTextView;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in screen's checks: nothing is sent with an empty account or password, and an SMS code
 * is only checked while its countdown runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class LoginActivityTest {

    /** Records what the screen asks the sign-in service for. */
    public static class RecordingLoginAction implements LoginAction {
        /**
         * Static, so the test and the instances CoreManager makes from the registered class share
         * one list. It is cleared before every test.
         */
        static final List<String> calls = new ArrayList<>();

        @Override public void logout() { calls.add("logout"); }
        @Override public void sendSmsCode(String phone) { calls.add("sms:" + phone); }
        @Override public void login(String type, String account, String pwd) { calls.add("login:" + account + ":" + pwd); }
        @Override public void checkSmsCode(String phone, String smsCode) { calls.add("check:" + phone + ":" + smsCode); }
        @Override public void qqLogin(String type, int requestCode, Activity activity) { calls.add("qq"); }
        @Override public void weChatLogin(String type, int requestCode, Activity activity) { calls.add("wechat"); }
        @Override public void register(String pwd, String nickname, String code) { calls.add("register"); }
        @Override public void requestBusiToken(String type, String clientType, String context, String pushId, Integer from) { calls.add("busiToken:" + type); }
        @Override public void resetPassword(String phone, String code, String pwd) { calls.add("reset"); }
        @Override public boolean isAutoLoginEnabled() { return false; }
        @Override public boolean isLoggedIn() { return false; }
    }

    private LoginActivity activity;

    /** Nothing leaves this machine: the app's start talks to the backend replacement. */
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Before
    public void setUp() {
        // Registered before the activity is built and cleared after, so every test starts with an
        // empty record.
        CoreManager.registerCore(LoginAction.class, RecordingLoginAction.class);
        RecordingLoginAction.calls.clear();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Click handlers can post work to the main looper. Idling runs that work before the test
        // reads toasts or recorded calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void emptyAccountOrPasswordIsNotSent() {
        type(R.id.et_loginstep_username, "");
        type(R.id.et_loginstep_pwd, "secret1");
        click(R.id.btn_login_login);
        assertEquals(activity.getString(R.string.acct_username_not_empty), ShadowToast.getTextOfLatestToast());

        type(R.id.et_loginstep_username, "13800000000");
        // Blanks only: whitespace must count as an empty password, not just the empty string.
        type(R.id.et_loginstep_pwd, "   ");
        click(R.id.btn_login_login);
        assertEquals(activity.getString(R.string.acct_pwd_not_empty), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the sign-in service.
        assertTrue(RecordingLoginAction.calls.isEmpty());

        type(R.id.et_loginstep_pwd, "secret1");
        click(R.id.btn_login_login);
        // Exactly one call, carrying the account and password as typed.
        assertEquals("[login:13800000000:secret1]", RecordingLoginAction.calls.toString());
    }

    @Test
    public void smsCodeIsCheckedOnlyWhileTheCountdownRuns() {
        click(R.id.tv_login_forget_pwd);
        type(R.id.et_loginstep1_phone, "13800000000");
        // Reached through the forgot-password link. The phone typed here is the one the later
        // check must carry.
        click(R.id.btn_loginstep1_get_smscode);
        assertEquals("[sms:13800000000]", RecordingLoginAction.calls.toString());

        // The code has been sent: the screen moves on and the countdown starts.
        activity.onGetSmsSuc();
        // Lets the screen change and the countdown start posted by onGetSmsSuc run before the
        // countdown is read.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownTextView countDown = (CountDownTextView) activity.findViewById(R.id.tv_loginstep2_sms_countdown);
        assertTrue(countDown.isRunning());

        type(R.id.et_loginstep2_smscode, "1234");
        type(R.id.et_loginstep2_new_pwd, "abcd1234");
        click(R.id.btn_loginstep2_confirm);
        // Index 1, because the SMS request is entry 0.
        assertEquals("check:13800000000:1234", RecordingLoginAction.calls.get(1));

        // Once the countdown is over (stopped, at its next tick) the code has expired and is not
        // sent again.
        countDown.cancel();
        // Moves the main looper's clock on by a second so pending timed callbacks run before the
        // second confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.btn_loginstep2_confirm);
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        // Still two entries: the confirm after expiry recorded nothing.
        assertEquals(2, RecordingLoginAction.calls.size());
    }
}
