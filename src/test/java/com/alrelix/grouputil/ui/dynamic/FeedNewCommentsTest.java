package com.alrelix.grouputil.ui.dynamic;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.ui.MainActivity;
import com.alrelix.grouputil.ui.commentlist.CommentListActivity;
import com.alrelix.grouputil.widget.RefreshLoadMoreLayout;
import com.alrelix.grouputil.widget.tabs.TabContainer;
import com.alrelix.grouputil_core.auth.BackendSignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * The feed tab's new comments, against the backend replacement: Bob comments twice on Alice's upload; her feed tab
 * shows the red dot and the count on a row that opens the comment list, and once she has read them both are gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class FeedNewCommentsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void newCommentsShowOnTheFeedTabUntilReadInTheCommentList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long alice = BackendServer.addAccount("13600000001", "pw-a", "Alice");
        long bob = BackendServer.addAccount("13600000002", "pw-b", "Bob");
        // Bob gets a token without signing in on the app; Alice's sign-in comes after it, so the
        // app is left signed in as Alice.
        String bobToken = StartApp.busiToken(bob, "13600000002", "pw-b");
        String token = BackendSignIn.signIn("13600000001", "pw-a", "");
        long gid = StartApp.call("group/create_grp", token, "grp_name", "Film club", "desc", "d").getJSONObject("data").getLong("gid");
        StartApp.call("group/invite", token, "gid", String.valueOf(gid), "to_uid", String.valueOf(bob));
        long resId = StartApp.upload(token, gid, "Holiday.mp4", 1);
        // as the play centre sends a comment on the video: addressed to its owner
        for (String text : new String[]{"Nice beach", "Where was it?"}) {
            StartApp.call("app2/service/dynamic/addComment", bobToken, "resId", String.valueOf(resId), "comment", text,
                    "isInGroup", String.valueOf(gid), "inGroupName", "Film club", "commentToUid", String.valueOf(alice));
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        TabContainer tabs = (TabContainer) main.findViewById(R.id.tab_container);
        tabs.selectTab(2);
        // The third child of the third tab is the red dot; the feed tab is the one selected above.
        View dot = ((ViewGroup) tabs.getChildAt(2)).getChildAt(2);
        TextView row = (TextView) main.findViewById(R.id.dynamic_tab_new_comment);
        // The count loads asynchronously, so the row and the dot are polled for up to 10 s before
        // the asserts.
        StartApp.waitFor(() -> row.getVisibility() == View.VISIBLE && dot.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(View.VISIBLE, row.getVisibility());
        // The count is formatted into the string, so 2 stands for Bob's two comments.
        assertEquals(app.getString(R.string.uichat_dynamic_new_comment, 2), row.getText().toString());

        row.performClick();
        // Pausing and stopping the main screen lets restart().resume() below bring it back as if
        // returning from the list.
        controller.pause().stop();
        CommentListActivity list = StartApp.next(main, CommentListActivity.class);
        ListView listView = ((RefreshLoadMoreLayout) list.findViewById(R.id.refresh_load_more_layout)).getListView();
        // "|Where was it?|Nice beach" splits on '|' into an empty first part and the two texts, 3
        // parts, so this waits for both comments.
        StartApp.waitFor(() -> comments(listView).split("\\|").length == 3, 10000);
        // The newest comment comes first.
        assertEquals("|Where was it?|Nice beach", comments(listView));

        list.finish();
        // Coming back after reading should hide both the row and the dot.
        controller.restart().resume();
        StartApp.waitFor(() -> row.getVisibility() == View.GONE && dot.getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** The text of each comment row of the list. */
    private static String comments(ListView listView) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            // A row may be null or lack tv_comment; such rows add nothing to the text.
            TextView comment = item == null ? null : (TextView) item.findViewById(R.id.tv_comment);
            if (comment != null) {
                text.append('|').append(comment.getText());
            }
        }
        return text.toString();
    }
}
