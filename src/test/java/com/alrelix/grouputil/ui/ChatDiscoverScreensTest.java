package com.alrelix.grouputil.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.chat.ImChatActivity;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.ui.chat.ImSecretaryChatActivity;
import com.alrelix.grouputil.ui.choose.ChoseTargetActivity;
import com.alrelix.grouputil.ui.choose.SingleChooseActivity;
import com.alrelix.grouputil.ui.commentlist.CommentListActivity;
import com.alrelix.grouputil.ui.contact.ContactActivity;
import com.alrelix.grouputil.ui.discovery.hot.DiscoveryHotFragment;
import com.alrelix.grouputil.ui.display.RecentFileDisplayActivity;
import com.alrelix.grouputil.ui.dynamic.DynamicTabFragment;
import com.alrelix.grouputil.ui.message.NewRecentMessageFragment;
import com.alrelix.grouputil.ui.message.SystemMessageActivity;
import com.alrelix.grouputil.ui.search.GroupResSearchActivity;
import com.alrelix.grouputil.ui.search.GroupResSearchResultActivity;
import com.alrelix.grouputil.ui.search.SearchActivity;
import com.alrelix.grouputil.ui.search.SearchMoreResultActivity;
import com.alrelix.grouputil.ui.search.info.MoreInfo;
import com.alrelix.grouputil_core.CoreRegistrar;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.search.SearchUserNumInfo;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.litepal.LitePal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen of the chat, message, contact, choose, comment, feed, discovery, display and search
 * part opens with its layout: a missing view, resource or binding fails its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDiscoverScreensTest {

    private Application app;

    /** Set before the application starts its push client, so nothing goes to the addresses the code names. */
    @BeforeClass
    public static void pointAtThisMachine() {
        System.setProperty(UriConfig.SERVER_SETTING, "http://127.0.0.1:9");
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(UriConfig.SERVER_SETTING);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, since Robolectric gives each test a new application.
        BasicConfig.INSTANCE.setAppContext(app);
        // Nothing may leave this machine: every service address points at a closed local port.
        UriConfig.webUrl = UriConfig.imUrl = UriConfig.uaasUrl = "http://127.0.0.1:9/";
        UriConfig.pushUrl = "http://127.0.0.1:9";
        CoreRegistrar.registerCores();
        LitePal.initialize(app);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent, int viewId) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work that create and resume posted to the main looper before the view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The message names the screen that failed.
        assertNotNull(cls.getSimpleName(), activity.findViewById(viewId));
        return activity;
    }

    private <T extends Activity> T open(Class<T> cls, int viewId) {
        return open(cls, new Intent(app, cls), viewId);
    }

    @Test
    public void chatScreensOpen() {
        UserInfo friend = UserInfo.newSimpleUserInfo(20002L, "friend", null);
        open(ImChatActivity.class, new Intent(app, ImChatActivity.class).putExtra("targetId", 20002L)
                .putExtra("userInfo", friend).putExtra("flag_unread_count", 3), R.id.chat_msg_input_box);
        open(ImSecretaryChatActivity.class, new Intent(app, ImSecretaryChatActivity.class).putExtra("targetId", 10086L)
                .putExtra("userInfo", friend), R.id.chat_refresh_view);
        // Not a member of the group: the chat opens in guest mode, which subscribes to the group's
        // pushes and lays the join overlay over the input bar.
        CoreManager.getCore(IPushManager.class).initPush(app);
        ImGroupChatActivity group = open(ImGroupChatActivity.class, new Intent(app, ImGroupChatActivity.class)
                .putExtra("targetId", 30003L).putExtra("flag_from", 1).putExtra("flag_unread_count", 0), R.id.ll_hot_res);
        assertNotNull(group.findViewById(R.id.disable_chat_tips));
    }

    @Test
    public void messageContactAndChooseScreensOpen() {
        open(ContactActivity.class, R.id.contact_listview);
        open(ChoseTargetActivity.class, R.id.rv_recent_chat);
        // A callback that does nothing; onDealDate answers true for every item.
        SingleChooseActivity.pendingCallbacks.add(0, new SingleChooseActivity.ChooseFriendCallback() {
            @Override
            public void onSelected(SingleChooseActivity activity, UserInfo item, String extraData) {
            }

            @Override
            public boolean onDealDate(UserInfo item, String extraData) {
                return true;
            }

            @Override
            public void onInitTitleBar(TitleBar titleBar) {
            }
        });
        open(SingleChooseActivity.class, R.id.indexScroller);
        open(CommentListActivity.class, R.id.refresh_load_more_layout);
        RecentFileDisplayActivity files = open(RecentFileDisplayActivity.class, R.id.rv_recent_file);
        // A second result (another query's answer reaches every open screen) rebuilds the sections.
        GroupMessage picture = new GroupMessage();
        picture.setMsgType(1);
        picture.setMsgBody("{\"url\":\"\",\"resId\":7}");
        picture.setLastModify("2020-01-06 10:00:00");
        files.onGetGroupFilesSuc(Collections.singletonList(picture));
        // Two rows after two deliveries of one picture: the second rebuilds the sections rather
        // than adding to them.
        files.onGetGroupFilesSuc(Collections.singletonList(picture));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) files.findViewById(R.id.rv_recent_file)).getAdapter().getItemCount());
        // Last: its lists start a pull-to-refresh scroll after 150 ms, which a later idle would
        // keep running.
        open(SystemMessageActivity.class, R.id.viewpager);
    }

    @Test
    public void searchScreensOpen() {
        open(SearchActivity.class, R.id.lv_search_history);
        open(GroupResSearchActivity.class, new Intent(app, GroupResSearchActivity.class).putExtra("groupId", 30003L),
                R.id.search_default_layout);
        MoreInfo<ArrayList<SearchUserNumInfo>> more = new MoreInfo<>(new ArrayList<SearchUserNumInfo>(), "unknow", "key", "usernum", 0, 20);
        Bundle extras = new Bundle();
        extras.putSerializable("flag_data", more);
        extras.putInt("flag_who", 0);
        // This screen's list carries the platform id android.R.id.list.
        open(SearchMoreResultActivity.class, new Intent(app, SearchMoreResultActivity.class).putExtras(extras), android.R.id.list);
        Bundle resultExtras = new Bundle();
        resultExtras.putSerializable("ext_data", new MoreInfo<>(new ArrayList<>(), "unknow", "key", "res", 0, 20));
        open(GroupResSearchResultActivity.class, new Intent(app, GroupResSearchResultActivity.class).putExtras(resultExtras),
                R.id.lv_search_result);
    }

    /**
     * The feed tab keeps its setting in the application's preferences, so it runs in the app's own
     * application.
     */
    @Test
    @Config(application = GroupUtilApplication.class)
    public void mainTabFragmentsOpen() {
        // The host's own layout must also hold chat_refresh_view.
        TestActivity host = open(TestActivity.class, R.id.chat_refresh_view);
        Fragment messages = NewRecentMessageFragment.newInstance();
        Fragment discovery = DiscoveryHotFragment.newInstance();
        Fragment feed = DynamicTabFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages)
                .add(android.R.id.content, discovery).add(android.R.id.content, feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(messages.getView().findViewById(R.id.im_listview));
        assertNotNull(discovery.getView().findViewById(R.id.search_btn_layout));
        assertNotNull(feed.getView().findViewById(R.id.refresh_load_more_layout));
    }
}
