/*
 * Robolectric tests of the search activity's history list and of the more-results activity, run
 * against the cores that CoreRegistrar registers. Setup points the service urls at the loopback
 * address, so any request a real core makes stays on this machine. The paging test swaps a
 * recording presenter into CoreManager, and teardown puts the real one back. Activities are built
 * through their full lifecycle, and the main looper is drained before views are read, so that work
 * posted to the main thread has run.
 */
package com.alrelix.grouputil.ui.search;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.search.info.MoreInfo;
import com.alrelix.grouputil_core.CoreRegistrar;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.search.ResrcInfo;
import com.alrelix.grouputil_core.search.SearchGrpInfo;
import com.alrelix.grouputil_core.search.SearchInfo;
import com.alrelix.grouputil_core.search.SearchPresenter;
import com.alrelix.grouputil_core.search.SearchPresenterImpl;
import com.alrelix.grouputil_core.search.SearchResrcInfo;
import com.alrelix.grouputil_core.search.SearchRoomInfo;
import com.alrelix.grouputil_core.search.SearchUserNumInfo;
import com.alrelix.grouputil_core.search.SearchUserNumResult;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.prefs.SearchHistoryPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen's history (shown newest first on opening, cleared from its last row) and the
 * paging of the "more results" screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchScreenTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        // Three urls get a trailing slash and the push url gets none; all of them use port 9 on
        // the loopback address.
        UriConfig.webUrl = UriConfig.imUrl = UriConfig.uaasUrl = "http://127.0.0.1:9/";
        UriConfig.pushUrl = "http://127.0.0.1:9";
        CoreRegistrar.registerCores();
    }

    @After
    public void tearDown() {
        // The paging test replaces the presenter in CoreManager's static registry, which lives
        // beyond a single test, so the real implementation is registered again here.
        CoreManager.registerCore(SearchPresenter.class, SearchPresenterImpl.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inflates a fresh row for the position, with no recycled view, and returns the text of the
     * given TextView inside it.
     */
    private static String rowText(ListAdapter adapter, int position, ListView parent, int textId) {
        View row = adapter.getView(position, null, parent);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void historyOpensNewestFirstAndClearsFromItsLastRow() throws Exception {
        SearchPresenter presenter = CoreManager.getCore(SearchPresenter.class);
        // Starts from an empty history, so the counts below depend only on the keys added here.
        presenter.clearHistory();
        for (int i = 1; i <= 6; i++) {
            presenter.addHistory("key" + i);
        }
        // "key2" searched again moves to the newest end.
        presenter.addHistory("key2");

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class))
                .setup().get();
        idle();
        ListView history = (ListView) activity.findViewById(R.id.lv_search_history);
        ListAdapter adapter = history.getAdapter();
        // Six keys and, past five, a row that clears them all.
        assertEquals(7, adapter.getCount());
        // Stored from oldest to newest, the keys are key1, key3, key4, key5, key6, key2, so read
        // newest first they are key2, key6, key5, key4, key3, key1. That puts key2 at 0, key6 at 1
        // and key1 at 5.
        assertEquals("key2", rowText(adapter, 0, history, R.id.item_history_content));
        assertEquals("key6", rowText(adapter, 1, history, R.id.item_history_content));
        assertEquals("key1", rowText(adapter, 5, history, R.id.item_history_content));

        // Position 6, the row after the six keys, is the clear row. The click goes to its
        // item_history view, not through the ListView's item click.
        View clearRow = adapter.getView(6, null, history);
        clearRow.findViewById(R.id.item_history).performClick();
        // The adapter empties and the list hides without the looper being drained, so both happen
        // within the click.
        assertEquals(0, adapter.getCount());
        assertEquals(View.GONE, history.getVisibility());
        // The stored history goes too, off the main thread.
        SearchHistoryPrefs stored = SearchHistoryPrefs.getInstance(app);
        // Polls up to 200 times at 10 ms, about two seconds, for the background clear to reach the
        // prefs, and stops early once the words are gone.
        for (int i = 0; i < 200 && !stored.getWords().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(stored.getWords().isEmpty());
    }

    /**
     * Stands in for the search core: records each "more" request.
     */
    public static class RecordingSearchPresenter implements SearchPresenter {
        /**
         * These are static because the presenter is registered by class, and the test holds no
         * reference to the instance that gets made.
         */
        static final List<String> requestIds = new ArrayList<>();
        static final List<Integer> offsets = new ArrayList<>();

        /**
         * The calls that do nothing here leave searchMore as the only call that records anything.
         */
        @Override public void loadCachedHotSearchKeys() { }
        @Override public void fetchHotSearchKeys() { }
        @Override public void addHistory(String word) { }
        @Override public void removeHistory(String word) { }
        @Override public void clearHistory() { }
        @Override public void getHistorySearchKeys() { }
        @Override public void clearPendingSearch() { }
        @Override public void searchAll(String requestId, int from, String keyword) { }

        @Override
        public void searchMore(String requestId, int from, String keyword, String reqtype, int begNum, int size) {
            // Keeps the request id, which the test later echoes in a reply, and begNum, the offset
            // of the page asked for.
            requestIds.add(requestId);
            offsets.add(begNum);
        }
    }

    /**
     * Builds a result whose user section holds count users, with uids from 500 up and nicks user0
     * upward, and a total of 100, larger than any page built here. The group, resource and room
     * sections are empty lists, not null.
     */
    private static SearchInfo userPage(int count) {
        SearchInfo info = new SearchInfo();
        info.usernum = new SearchUserNumResult();
        info.usernum.result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SearchUserNumInfo user = new SearchUserNumInfo();
            user.uid = 500 + i;
            user.nick = "user" + i;
            info.usernum.result.add(user);
        }
        info.usernum.size = count;
        info.usernum.total_size = 100;
        info.grp = new SearchGrpInfo();
        info.grp.result = new ArrayList<ResrcInfo>();
        info.resrc = new SearchResrcInfo();
        info.resrc.result = new ArrayList<ResrcInfo>();
        info.room = new SearchRoomInfo();
        info.room.result = new ArrayList<ResrcInfo>();
        return info;
    }

    private static void reachBottom(LoadMoreContainerBase container) throws Exception {
        // performLoadMore is not public, so reflection calls it directly, in place of scrolling
        // the list to its bottom.
        Method performLoadMore = LoadMoreContainerBase.class.getDeclaredMethod("performLoadMore");
        performLoadMore.setAccessible(true);
        performLoadMore.invoke(container);
    }

    @Test
    public void morePagesAppendAndPageOnFromTheRowsShown() throws Exception {
        // Registered before the activity is built, so any presenter the activity gets from
        // CoreManager is the recorder.
        CoreManager.registerCore(SearchPresenter.class, RecordingSearchPresenter.class);
        RecordingSearchPresenter.requestIds.clear();
        RecordingSearchPresenter.offsets.clear();
        // The screen opens showing the two users of a first page, passed in the extras as a
        // serialized MoreInfo under flag_data, with flag_who set to 0 for this user list.
        MoreInfo<List<SearchUserNumInfo>> more = new MoreInfo<List<SearchUserNumInfo>>(
                userPage(2).usernum.result, "unknow", "user", "usernum", 2, 20);
        Bundle extras = new Bundle();
        extras.putSerializable("flag_data", more);
        extras.putInt("flag_who", 0);
        SearchMoreResultActivity activity = Robolectric.buildActivity(SearchMoreResultActivity.class,
                new Intent(app, SearchMoreResultActivity.class).putExtras(extras)).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The list's adapter is a header and footer wrapper, so counting the wrapped adapter
        // leaves those extra views out.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        LoadMoreContainerBase container = (LoadMoreContainerBase) activity.findViewById(R.id.load_more_list_view_container);
        assertEquals(2, rows.getCount());

        // Offline nothing is asked for, and the footer asks again once back online.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be given back after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the screen is made to see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        reachBottom(container);
        idle();
        assertEquals(0, RecordingSearchPresenter.offsets.size());
        shadowOf(cm).setActiveNetworkInfo(online);
        // No idle follows, so the request is recorded within this call.
        reachBottom(container);
        assertEquals(1, RecordingSearchPresenter.offsets.size());
        // The first request starts at 2, the number of rows shown.
        assertEquals(2, (int) RecordingSearchPresenter.offsets.get(0));

        // Answers with the id the activity sent, carrying three more users.
        activity.onGetSearchMoreResult(RecordingSearchPresenter.requestIds.get(0), true, userPage(3));
        idle();
        // The page is added below the rows already shown.
        assertEquals(5, rows.getCount());

        // The next page is asked for from the five rows now shown.
        reachBottom(container);
        idle();
        assertEquals(2, RecordingSearchPresenter.offsets.size());
        // The second offset is 5, the two first rows plus the three added, not 2 again.
        assertEquals(5, (int) RecordingSearchPresenter.offsets.get(1));
    }

    @Test
    public void roomSwitchDialogClosesOnCancelAndGoesOnEnteringOnConfirm() {
        Bundle extras = new Bundle();
        // An empty room list with flag_who 2 opens the screen on the room results with no rows.
        extras.putSerializable("flag_data", new MoreInfo<List<ResrcInfo>>(new ArrayList<ResrcInfo>(), "unknow", "room", "room", 0, 20));
        extras.putInt("flag_who", 2);
        SearchMoreResultActivity activity = Robolectric.buildActivity(SearchMoreResultActivity.class,
                new Intent(app, SearchMoreResultActivity.class).putExtras(extras)).setup().get();
        // The loading dialog is shown first so the test can see whether each button of the switch
        // dialog hides it.
        activity.loadingDialog.show();
        activity.showRoomSwitchDialog(10102, 7);
        // The latest dialog is the room switch dialog just opened, and cancel is expected to hide
        // the loading dialog once the looper has run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(activity.loadingDialog.isShowing());

        activity.loadingDialog.show();
        activity.showRoomSwitchDialog(10102, 7);
        // The same steps again, this time pressing confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        // Confirm joins the room, so the entering spinner stays until the join answers.
        assertTrue(activity.loadingDialog.isShowing());
    }
}
