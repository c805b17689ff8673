package com.alrelix.grouputil.ui.guide;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil_core.auth.BackendSignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * The recommended groups after a first sign-in, against the backend replacement: every group starts ticked,
 * and the groups left ticked are the ones joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class RecommendActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void untickedGroupIsLeftOut() throws Exception {
        // Another account creates three groups, which become the three recommended rows for the
        // new account.
        long bob = BackendServer.addAccount("13900000001", "secret-2", "Bob");
        String bobToken = StartApp.busiToken(bob, "13900000001", "secret-2");
        for (String name : new String[]{"Films", "Books", "Songs"}) {
            StartApp.call("group/create_grp", bobToken, "grp_name", name, "desc", name);
        }
        BackendServer.addAccount("13800000008", "secret-8", "Fay");
        // The sign-in comes before the activity is built, so the screen runs as the new account.
        String token = BackendSignIn.signIn("13800000008", "secret-8", "");

        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_hot_datas);
        StartApp.waitFor(() -> list.getChildCount() == 3, 10000);
        // Every row starts ticked, so unticking one leaves 2 in the button's count.
        list.getChildAt(0).findViewById(R.id.cb_join_grp).performClick();
        Button join = (Button) activity.findViewById(R.id.btn_join_all_grp);
        assertEquals(activity.getString(R.string.recommend_add_grp_tip, 2), join.getText().toString());

        join.performClick();
        // The screen finishes once the join requests are done.
        StartApp.waitFor(activity::isFinishing, 10000);
        // The new account's own sync lists exactly the two groups left ticked.
        assertEquals(2, StartApp.call("group/full_sync", token).getJSONObject("data").getJSONArray("ginfo").length());
    }
}
