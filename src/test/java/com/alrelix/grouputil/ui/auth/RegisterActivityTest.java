package com.alrelix.grouputil.ui.auth;

import android.widget.EditText;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.ui.guide.RecommendActivity;
import com.alrelix.grouputil_core.auth.IRegClient;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.auth.LoginServiceImpl;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * Registration through RegisterActivity against the backend replacement: the SMS code the replacement sends
 * makes the account, which signs itself in; its profile saved, the recommended groups follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newNumberRegistersWithTheSmsCodeAndSignsIn() throws Exception {
        // the sign-in service itself (another test may have put a stand-in in its place), and only this
        // register screen going on: one another test left open would go on with its own (empty) number
        CoreManager.registerCore(LoginAction.class, LoginServiceImpl.class);
        // These are IRegClient's step callbacks. Dropping them stops a screen left by an earlier
        // test from reacting to this registration.
        for (String step : new String[]{"onCheckRegisterSuc", "onCheckSmsSuc", "onRegSuc"}) {
            CoreManager.unregisterListener(IRegClient.class, step);
        }
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_register_step1_phone, "13800000009");
        activity.findViewById(R.id.btn_register_step1_getsmscode).performClick();
        // Step 2 only appears once the backend has answered the SMS request off the main thread,
        // so this polls for up to 10000 ms.
        StartApp.waitFor(() -> activity.currentStep() == 2, 10000);

        // The replacement keys the code by the number with the 0086 prefix. The code typed is
        // exactly the one it issued.
        type(activity, R.id.et_register_step2_smscode, BackendServer.lastSmsCode("008613800000009"));
        type(activity, R.id.et_register_step2_pwd, "secret9");
        activity.findViewById(R.id.btn_register_step2_register).performClick();
        // step 3, the profile, comes once the new account has signed in
        StartApp.waitFor(() -> activity.currentStep() == 3, 10000);
        // The latest toast is the message, so a failed registration reports the screen's own
        // reason.
        assertEquals(ShadowToast.getTextOfLatestToast(), 3, activity.currentStep());

        type(activity, R.id.et_register_step3_nick, "Erin");
        activity.saveProfile();
        // Registration counts as complete only when the recommended-groups screen follows the
        // saved profile.
        StartApp.next(activity, RecommendActivity.class);
    }
}
