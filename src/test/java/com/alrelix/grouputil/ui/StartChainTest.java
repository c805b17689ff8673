package com.alrelix.grouputil.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.ui.auth.AccountActivity;
import com.alrelix.grouputil.widget.tabs.TabContainer;
import com.alrelix.grouputil_core.auth.AccountStore;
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

import server.BackendServer;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the application creates every core it registers; a first launch shows the guide and goes on to
 * the account screen; a later launch with a saved sign-in signs in against the backend replacement and opens
 * the main screen with its four tabs, the messages sent meanwhile and the account's nickname.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class StartChainTest {

    @BeforeClass
    public static void startServer() throws Exception {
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
        Field registered = CoreManager.class.getDeclaredField("coreClasses");
        registered.setAccessible(true);
        for (Class<?> core : ((Map<Class<?>, Class<?>>) registered.get(null)).keySet()) {
            assertNotNull(core.getName(), CoreManager.getCore(core));
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(4, guide.getAdapter().getCount());
        splash.findViewById(R.id.bt_main).performClick();
        StartApp.next(splash, AccountActivity.class);
    }

    @Test
    public void savedSignInOpensTheMainScreenWithItsFourTabs() throws Exception {
        long uid = BackendServer.addAccount("13800000005", "secret-5", "Dave");
        // while Dave is signed out, Bob adds him to a group and writes in it, and as his friend to him
        StartApp.seed(uid, "13800000005", "secret-5");
        CommonPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("first_use", false);
        AccountStore store = CoreManager.getCore(AccountStore.class);
        store.setAccountUid(String.valueOf(uid));
        store.saveAutoLoginAccount(uid, "13800000005");
        store.saveAutoLoginPwd(uid, "secret-5");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.vp_guide).getVisibility());
        MainActivity main = StartApp.next(splash, MainActivity.class);

        assertFalse(store.getBusiToken().isEmpty());
        // the sign-in pulls what was sent meanwhile: the messages tab shows both conversations
        RecyclerView list = (RecyclerView) main.findViewById(R.id.im_listview);
        StartApp.waitFor(() -> rows(list).contains("Hi, it's Bob") && rows(list).contains("Friday"), 10000);
        assertTrue(rows(list), rows(list).contains("Hi, it's Bob") && rows(list).contains("Friday"));
        TabContainer tabs = (TabContainer) main.findViewById(R.id.tab_container);
        String[] tags = {"messageFragment", "discFragment", "dynamicFragment", "mineFragment"};
        assertEquals(tags.length, tabs.getChildCount());
        for (int i = 0; i < tags.length; i++) {
            tabs.selectTab(i);
            StartApp.waitFor(() -> false, 300);
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(tags[i], tab != null && tab.isVisible());
        }
        // the signed-in user's info names the account on the mine tab
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mineFragment");
        assertEquals("Dave", ((TextView) mine.getView().findViewById(R.id.user_nick_text)).getText().toString());
    }

    /** The text of each row of the recent-chat list. */
    private static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            text.append(((TextView) holder.itemView.findViewById(R.id.im_center_second_text)).getText()).append('|');
        }
        return text.toString();
    }
}
