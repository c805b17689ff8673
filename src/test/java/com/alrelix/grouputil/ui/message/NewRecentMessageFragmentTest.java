package com.alrelix.grouputil.ui.message;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.TestActivity;
import com.alrelix.grouputil_core.CoreRegistrar;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_framework.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recent chat list: conversations ordered newest first (also after an older one gets a new
 * message), and the unread badge: hidden at zero, "99+" past 99, cleared by the read action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewRecentMessageFragmentTest {

    private NewRecentMessageFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        // Every server URL points at the loopback address, so the cores registered next send
        // nothing off the machine.
        UriConfig.webUrl = UriConfig.imUrl = UriConfig.uaasUrl = "http://127.0.0.1:9/";
        UriConfig.pushUrl = "http://127.0.0.1:9";
        CoreRegistrar.registerCores();
        LitePal.initialize(app);
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        fragment = NewRecentMessageFragment.newInstance();
        // commitNow adds the fragment synchronously, so getView() below is not null. The idle then
        // runs the work it posted to the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        list = (RecyclerView) fragment.getView().findViewById(R.id.im_listview);
    }

    /**
     * A system-notice conversation, which the list keeps without asking the friend or group
     * stores.
     */
    private static RecentMessage notice(long id, String title, String content, String time, int unread) {
        RecentMessage message = new RecentMessage();
        message.setChatType(3);
        message.setSysId(id);
        message.setShowTitle(title);
        message.setShowContent(content);
        message.setShowTime(time);
        message.setUnReadNum(unread);
        return message;
    }

    /**
     * The list is merged on a worker thread; waits until its first row has the expected title.
     */
    private void deliver(String firstTitle, RecentMessage... messages) throws Exception {
        // Returns without failing after 300 tries of 10 ms, about 3 s. A timeout shows up in the
        // caller's assertions instead.
        fragment.notifyRecentMsgSuc(Arrays.asList(messages), 0);
        // title(0) is null until a row exists, and equals(null) is false, so an empty list keeps
        // the loop waiting.
        for (int i = 0; i < 300 && !firstTitle.equals(title(0)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds a fresh holder instead of reading a laid-out child, so any position can be read
        // whatever the RecyclerView has laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String title(int position) {
        // Returns null past the end, which deliver treats as "not ready yet".
        if (list.getAdapter().getItemCount() <= position) {
            return null;
        }
        return ((TextView) row(position).findViewById(R.id.im_center_title)).getText().toString();
    }

    private TextView badge(int position) {
        return (TextView) row(position).findViewById(R.id.im_right_num_tag);
    }

    @Test
    public void conversationsAreOrderedNewestFirst() throws Exception {
        // Delivered out of order (10:00, 12:00, 11:00) and expected back sorted by show time:
        // noon, eleven, morning.
        deliver("noon", notice(1, "morning", "a", "2024-01-01 10:00:00", 0),
                notice(2, "noon", "b", "2024-01-01 12:00:00", 0),
                notice(3, "eleven", "c", "2024-01-01 11:00:00", 0));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("noon", title(0));
        assertEquals("eleven", title(1));
        assertEquals("morning", title(2));

        // A new message in the oldest conversation moves it to the top.
        deliver("morning", notice(1, "morning", "new text", "2024-01-01 13:00:00", 1),
                notice(2, "noon", "b", "2024-01-01 12:00:00", 0),
                notice(3, "eleven", "c", "2024-01-01 11:00:00", 0));
        // The same three sysIds again give three rows, not six.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("morning", title(0));
        assertEquals("noon", title(1));
        assertEquals("eleven", title(2));
    }

    @Test
    public void unreadBadgeShowsTheCountCapsAt99AndIsClearedByRead() throws Exception {
        deliver("many", notice(1, "none", "a", "2024-01-01 10:00:00", 0),
                notice(2, "many", "b", "2024-01-01 12:00:00", 150),
                notice(3, "few", "c", "2024-01-01 11:00:00", 5));
        // 150 unread is shown as "99+". The 5 below is shown as it is.
        assertEquals("99+", badge(0).getText().toString());
        assertEquals(View.VISIBLE, badge(0).getVisibility());
        assertEquals("5", badge(1).getText().toString());
        // Row 2 is "none" (10:00, zero unread). Its badge is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, badge(2).getVisibility());

        // The click works on the adapter's data, so the fresh holder from row(0) is enough to
        // trigger it.
        row(0).findViewById(R.id.recent_msg_item_read_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // badge(0) binds a new holder, so this checks the stored count was cleared, not just one
        // view.
        assertEquals(View.INVISIBLE, badge(0).getVisibility());
    }
}
