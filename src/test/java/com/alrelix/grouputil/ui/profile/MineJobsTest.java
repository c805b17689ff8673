/*
 * Exercises the Mine tab's features for accounts created fresh on a server started once for the
 * class. Most tests sign in a new account, which also records its uid in me, create a group and
 * upload resources through StartApp, then drive a client core or screen. They then poll the
 * server's list APIs or the local database until the expected state appears. One test, on recycled
 * history rows, only binds an adapter and uses no account.
 */
package com.alrelix.grouputil.ui.profile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.FictionFileActivity;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.history.BrowseHistoryActivity;
import com.alrelix.grouputil.ui.history.adapter.BrowseHistoryAdapter;
import com.alrelix.grouputil.ui.profile.adapter.IndividualAdapter;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil_core.auth.BackendSignIn;
import com.alrelix.grouputil_core.history.BrowseHistoryCore;
import com.alrelix.grouputil_core.history.bean.BrowseHistoryItem;
import com.alrelix.grouputil_core.im.dbmodel.FriendList;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.profile.cache.FavorService;
import com.alrelix.grouputil_core.profile.favor.IGroupResourceFavor;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_core.profile.model.FavorTypeEnum;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab's jobs as a new user signed in on the backend replacement does them: browse history, another
 * user's profile opened by id, and favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class MineJobsTest {

    /**
     * Uid of the account signIn created last; the friend test sends it as a buddy id and uses it
     * in the local friend-list query.
     */
    private long me;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    /**
     * Creates the account with password pw, records its uid in me and returns the sign-in token
     * used for direct server calls.
     */
    private String signIn(String account) throws Exception {
        me = BackendServer.addAccount(account, "pw", "Alice");
        return BackendSignIn.signIn(account, "pw", "");
    }

    private static long group(String token) throws Exception {
        return StartApp.call("group/create_grp", token, "grp_name", "Library", "desc", "d").getJSONObject("data").getLong("gid");
    }

    private static JSONArray list(String api, String token) throws Exception {
        Object data = StartApp.call("app2/service/resource/" + api, token).get("data");
        // History comes back as a bare array under data, favourites as an object holding
        // favorList; both shapes are reduced to the array.
        return data instanceof JSONArray ? (JSONArray) data : ((org.json.JSONObject) data).getJSONArray("favorList");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // waitFor does not fail on timeout, which the plain delays in this file rely on, so the
        // condition is asserted once more afterwards.
        StartApp.waitFor(condition, 5000);
        assertTrue(condition.call());
    }

    /** The browses the app reports and the one it deletes reach the server under the signed-in user. */
    @Test
    public void browseHistoryIsKeptAndDeletedOnTheServer() throws Exception {
        String token = signIn("13700000001");
        long gid = group(token);
        long video = StartApp.upload(token, gid, "Trailer.mp4", 1);
        long book = StartApp.upload(token, gid, "Book.txt", 3);
        BrowseHistoryCore history = CoreManager.getCore(BrowseHistoryCore.class);
        // Both browses must show on the server before one is deleted.
        history.reportBrowse(video, 0L, 0);
        history.reportBrowse(book, 0L, 0);
        await(() -> list("listMyViewHistory", token).length() == 2);
        // Deleting by one id, passed as a string, must leave only the book.
        history.deleteBrowseHistory(String.valueOf(video));
        await(() -> list("listMyViewHistory", token).length() == 1);
        assertEquals(book, list("listMyViewHistory", token).getJSONObject(0).getLong("resId"));
        // "select all", then delete: no ids clears the rest
        history.deleteBrowseHistory("");
        await(() -> list("listMyViewHistory", token).length() == 0);
        assertEquals(0, list("listMyViewHistory", token).length());
    }

    /** A history row shown gray for a gone resource, then reused for a live one, takes the live look. */
    @Test
    public void recycledHistoryRowDropsTheInvalidLook() {
        // A bare activity is enough to host the adapter, and the RecyclerView given to it is never
        // attached to a layout.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowseHistoryAdapter adapter = new BrowseHistoryAdapter(host, new RecyclerView(host));
        adapter.addAll(Arrays.asList(historyItem(false), historyItem(true)));
        // One holder is bound twice, first to the invalid item and then to the valid one, as a
        // recycled row would be.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        TextView name = row.itemView.findViewById(R.id.file_item_fileName);
        adapter.onBindViewHolder(row, 0, Collections.emptyList());
        assertEquals(0xff8a969e, name.getCurrentTextColor());
        adapter.onBindViewHolder(row, 1, Collections.emptyList());
        assertEquals(0xff333333, name.getCurrentTextColor());
        // The icon's colour filter must be cleared too, not only the text colour.
        assertNull(((ImageView) row.itemView.findViewById(R.id.file_item_left_box_file_icon)).getColorFilter());
    }

    /** A BT video opened from browse history plays the resource's own address. */
    @Test
    public void btVideoFromHistoryPlaysItsAddress() throws Exception {
        String token = signIn("13700000031");
        long film = StartApp.upload(token, group(token), "Film.mp4", 2);
        BrowseHistoryActivity screen = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        // A valid history item is pointed at the uploaded resource and given file type 2.
        BrowseHistoryItem item = historyItem(true);
        item.setResId(film);
        item.setFileType(2);
        ResourceOpener.openBrowseHistoryItem(screen, item);
        // Opening may ask the server for the address first, so the started activity is polled;
        // peek leaves it in place for the read that follows.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String path = shadowOf(screen).getNextStartedActivity().getStringExtra("path");
        assertTrue(path, path.startsWith("http"));
    }

    /**
     * Only name and validity are set; every other field keeps its default.
     */
    private static BrowseHistoryItem historyItem(boolean valid) {
        BrowseHistoryItem item = new BrowseHistoryItem();
        item.setResName("Trailer.mp4");
        item.setValid(valid);
        return item;
    }

    /** Opened by id alone, a friend's profile offers a message and a stranger's a friend request. */
    @Test
    public void profileOpenedByIdShowsTheFriendState() throws Exception {
        long bob = BackendServer.addAccount("13700000012", "pw", "Bob");
        long carol = BackendServer.addAccount("13700000013", "pw", "Carol");
        // Bob's token is fetched without touching the client's signed-in account.
        String bobToken = StartApp.busiToken(bob, "13700000012", "pw");
        String token = signIn("13700000011");
        // Both sides send a buddy request before the client fetches its friend list.
        StartApp.call("buddy/addbuddy", bobToken, "bid", String.valueOf(me));
        StartApp.call("buddy/addbuddy", token, "bid", String.valueOf(bob));
        CoreManager.getCore(FriendCoreClient.class).requestFriendList(me);
        // Waits until the local database holds exactly one row linking me and Bob.
        await(() -> DataSupport.where("uid = ? and friendUid = ?", "" + me, "" + bob).count(FriendList.class) == 1);
        // Bob is now a friend and Carol is not, so the profile button text differs for the two.
        assertEquals("发消息", addFriendText(bob, "Bob"));
        assertEquals("加为好友", addFriendText(carol, "Carol"));
    }

    private String addFriendText(long uid, String nick) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator only records the intent; that intent then builds the real profile
        // activity.
        ActivityNavigator.openProfileInfoById(host, uid);
        ProfileInfoActivity profile = Robolectric.buildActivity(ProfileInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The nickname arriving shows the profile loaded; the extra delay gives the friend check
        // time to set the button.
        await(() -> nick.equals(((TextView) profile.findViewById(R.id.tv_nick)).getText().toString()));
        StartApp.waitFor(() -> false, 500);
        return ((TextView) profile.findViewById(R.id.tv_add_friend)).getText().toString();
    }

    /** Two favourites: the ebook opens its detail, the video is removed and gone on the server. */
    @Test
    public void favouriteOpensTheResourceAndOneIsRemoved() throws Exception {
        String token = signIn("13700000021");
        long gid = group(token);
        long video = StartApp.upload(token, gid, "Trailer.mp4", 1);
        long book = StartApp.upload(token, gid, "Book.txt", 3);
        CoreManager.getCore(IGroupResourceFavor.class).favorResource(video, 1, 1, 0L, "");
        CoreManager.getCore(IGroupResourceFavor.class).favorResource(book, 1, 1, 0L, "");
        // Both favourites must reach the server before the collection screen opens, so its first
        // load shows two rows.
        await(() -> list("listFavorList", token).length() == 2);
        ProfileCollectionActivityV1 screen = Robolectric.buildActivity(ProfileCollectionActivityV1.class).setup().get();
        RecyclerView rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.recyclerView)).getRecyclerView();
        // childCount counts laid-out rows, so two means both favourites are on screen.
        await(() -> rows.getChildCount() == 2);
        // A load more asks for the next page, which is empty, so the two rows are not repeated.
        screen.currentListFragment().onLoadMore();
        StartApp.waitFor(() -> false, 500);
        assertEquals(2, rows.getAdapter().getItemCount());
        row(rows, book).performClick();
        assertEquals(FictionFileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // In selection mode a tap selects the row instead of opening it, and the delete button
        // then removes the selected video.
        screen.setSelectionMode(true);
        row(rows, video).performClick();
        screen.findViewById(R.id.tv_collection_del).performClick();
        await(() -> list("listFavorList", token).length() == 1);
        // Favourite entries carry the resource id as targetId, so the book must be the one left.
        assertEquals(book, list("listFavorList", token).getJSONObject(0).getLong("targetId"));
        // The file list's stars: a favourite kept on the phone reads as collected at once.
        FavorInfo kept = new FavorInfo();
        kept.setTargetId(book);
        kept.save();
        ResourceInfo bookRow = new ResourceInfo(book, FileTypeEnum.FILE.getId(), 3, book, gid, "Book.txt", "", 0L, null, 0);
        // getCollectedStates maps resource id to state; the book's entry must be the collected id.
        assertEquals(Integer.valueOf(FavorTypeEnum.COLLECTED.getId()),
                CoreManager.getCore(FavorService.class).getCollectedStates(Collections.singletonList(bookRow)).get(book));
    }

    /**
     * After a short delay, finds the adapter position whose favourite has the given target id and
     * returns that row's container view; it throws if the id is absent or the row is not laid out.
     */
    private static View row(RecyclerView rows, long targetId) throws Exception {
        StartApp.waitFor(() -> false, 300);
        IndividualAdapter adapter = (IndividualAdapter) rows.getAdapter();
        int i = 0;
        while (((FavorInfo) adapter.getItems().get(i)).getTargetId() != targetId) {
            i++;
        }
        return rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.container_view);
    }
}
