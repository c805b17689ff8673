/*
 * Drives the group music feature end to end against the server started once for the class. Tracks
 * are uploaded through the server's three-step upload, and the settings row opens the review
 * screen, which starts GroupMusicService. Tapping the first row then opens the player. Later
 * uploads and a delete made through GroupMusicApi must reach the open player's list by push, and
 * deleting the playing track must move playback on. A second test serves two cache files through a
 * provider registered under the media store authority and checks that the scanner screen uploads
 * both and returns them. Sign-in, group, settings and row helpers come from GroupJobsTest.
 */
package com.alrelix.grouputil.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.StartApp;
import com.alrelix.grouputil.service.music.GroupMusicService;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.music.GroupMusicActivity;
import com.alrelix.grouputil.ui.music.MusicFileScannerActivity;
import com.alrelix.grouputil.ui.scan.source.MediaScannerTest;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.group_music.GroupMusicApi;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.push.PushCoreImpl;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.alrelix.grouputil.ui.group.GroupJobsTest.createGroup;
import static com.alrelix.grouputil.ui.group.GroupJobsTest.openSettings;
import static com.alrelix.grouputil.ui.group.GroupJobsTest.row;
import static com.alrelix.grouputil.ui.group.GroupJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's music against the backend replacement: opened from the group, played through GroupMusicService,
 * with the group's adds and deletes pushed to the player screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class GroupMusicPlayTest {

    /**
     * Starts the server once for the whole class; each test signs in its own account and creates
     * its own group on it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Pairs with startServer, so both tests here run against one server instance.
        BackendServer.stop();
    }

    /** A music file (fileType 5) uploaded to the group through pre-upload, storage and finish; returns its resId. */
    static long uploadMusic(String token, long gid, String name) throws Exception {
        // Step one reserves the upload: its data object carries the bucket, the storage object
        // name and the new resource id, all reused by the next two steps. The declared size is 4
        // because exactly four bytes are written below.
        JSONObject res = StartApp.call("app2/service/resource/preUpload", token, "groupId", String.valueOf(gid), "fileName", name,
                "fileType", "5", "size", "4").getJSONObject("data");
        String bucket = res.getString("bucketName"), bs2Name = res.getString("bs2Name");
        // The body goes straight to the storage host built from the bucket name rather than
        // through StartApp.call, so the connection is set up by hand as a PUT with output enabled.
        HttpURLConnection put = (HttpURLConnection) new URL("http://" + bucket + ".upload.storage.example/" + bs2Name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        // The header value is the answer of a second server call, fetched for exactly this bucket
        // and object name.
        put.setRequestProperty("Authorization", StartApp.call("app2/service/resource/getBs2Token", token, "bucket", bucket,
                "bs2Name", bs2Name).getJSONObject("data").getString("bs2Token"));
        try (OutputStream out = put.getOutputStream()) {
            // Four UTF-8 bytes, matching the size sent in pre-upload.
            out.write("song".getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code completes the request; asserting 200 stops the test here if
        // storage refused the body.
        assertEquals(200, put.getResponseCode());
        // The last step repeats the resource id and object name and adds a duration, closing the
        // upload the first step opened.
        StartApp.call("app2/service/resource/finishUpload", token, "resId", res.getString("resId"), "bs2Name", bs2Name, "duration", "180000");
        // The id from pre-upload is what GroupMusicService later reports through getResId, so
        // callers compare against it.
        return res.getLong("resId");
    }

    /**
     * Order matters here. The push core is set up before anything can push, and the group list
     * request subscribes the group's pushes before the player opens. The first track must be
     * playing before the third upload and the delete, since the last assertion depends on which
     * track was playing.
     */
    @Test
    public void theGroupsMusicOpensFromTheGroupPlaysAndShowsAddsAndDeletes() throws Exception {
        // the push core outlives the app of an earlier test class: a client of this test's replacement
        CoreManager.registerCore(IPushManager.class, PushCoreImpl.class);
        // initPush ties the push client to the running application, so the player can hear of the
        // third upload and of the delete.
        CoreManager.getCore(IPushManager.class).initPush(RuntimeEnvironment.getApplication());
        String token = signIn("dj");
        long gid = createGroup(token, "Tunes");
        // Both tracks exist before any screen opens, so the player's first list holds two rows.
        long first = uploadMusic(token, gid, "One.mp3");
        long second = uploadMusic(token, gid, "Two.mp3");
        // the group sync subscribes the group's pushes
        CoreManager.getCore(GroupMemberService.class).requestGroupInfoList(0, CoreManager.getCore(AccountStore.class).getAccountUid());
        GroupRoomSettingInfoActivity settings = openSettings(gid);
        // The settings row is picked by its label text and clicked on its container view, as a
        // user's tap would land.
        row((ListView) settings.findViewById(R.id.group_setting_operation_list), "群音乐").findViewById(R.id.container_view).performClick();
        GroupMusicReviewActivity review = StartApp.next(settings, GroupMusicReviewActivity.class);
        // Robolectric records a started service without running it, so the start is asserted first
        // and setupService then creates the service for real.
        assertEquals(GroupMusicService.class.getName(), shadowOf(review).getNextStartedService().getComponent().getClassName());
        Robolectric.setupService(GroupMusicService.class);
        RecyclerView rows = ((PullLoadMoreRecyclerView) review.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        // Rows arrive asynchronously from the server; waiting for a view holder at position 0
        // makes the click land on a bound row, which the later assertion expects to be the first
        // upload.
        StartApp.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 5000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        GroupMusicActivity player = StartApp.next(review, GroupMusicActivity.class);
        // Playback starts asynchronously after the player opens; the id check means something only
        // once isPlaying is true.
        StartApp.waitFor(() -> GroupMusicService.getInstance().isPlaying(), 5000);
        assertEquals(first, GroupMusicService.getInstance().getResId());
        ListView tracks = (ListView) player.findViewById(R.id.lv_group_music);
        assertEquals(2, tracks.getAdapter().getCount());

        // Uploaded while the player is open; nothing in the test reloads the list, so growing to
        // three has to come by push.
        uploadMusic(token, gid, "Three.mp3");
        StartApp.waitFor(() -> tracks.getAdapter().getCount() == 3, 5000);
        assertEquals(3, tracks.getAdapter().getCount());
        // the owner deletes the playing track, as the list's delete button does
        int playing = 0;
        // The list order need not follow upload order, so the playing track is found by resId; if
        // it were absent, getItem would run past the end and the test would error.
        while (((GroupMusic) tracks.getAdapter().getItem(playing)).getResId() != first) {
            playing++;
        }
        CoreManager.getCore(GroupMusicApi.class).deleteTrack(gid, 2, (GroupMusic) tracks.getAdapter().getItem(playing), 1);
        // The list shrinking back to two shows the delete reached the open player.
        StartApp.waitFor(() -> tracks.getAdapter().getCount() == 2, 5000);
        assertEquals(2, tracks.getAdapter().getCount());
        // The latest toast must be the player's delete message.
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        // the playing track went: the next one plays
        assertEquals(second, GroupMusicService.getInstance().getResId());
    }

    /** The media store: the audio rows are the songs given, as .mp3 files of their length. */
    public static class SongStore extends MediaScannerTest.FakeMediaStore {
        /**
         * Static so the provider instance Robolectric creates sees the files the test sets; it
         * must be set before setupContentProvider and any query, or query would iterate over null.
         */
        static File[] songs;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row per song whatever the uri, selection or order, with columns
            // exactly as the caller projected them.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File song : songs) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only path and size carry real values; every other projected column reads
                    // "1". For example, a projection of DATA, SIZE and TITLE gives, for one.mp3,
                    // its path, 4 and "1".
                    row[i] = MediaStore.Audio.Media.DATA.equals(projection[i]) ? song.getPath()
                            : MediaStore.Audio.Media.SIZE.equals(projection[i]) ? song.length() : "1";
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /**
     * The scanner is opened directly with the extras the player would send; the test passes once
     * it finishes with RESULT_OK and two newline-separated entries.
     */
    @Test
    public void twoSongsPickedOnTheMusicUploadScreenBothComeBackToThePlayer() throws Exception {
        String token = signIn("uploader");
        long gid = createGroup(token, "Uploads");
        // the user lets uploads go over any network, not just WiFi
        NetworkSettings.setOnlyWifiUploadDownload(false);
        File one = new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.mp3");
        File two = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.mp3");
        // Different contents of equal length, so both files are 4 bytes, which the store reports
        // as SIZE.
        Files.write(one.toPath(), "song".getBytes(StandardCharsets.UTF_8));
        Files.write(two.toPath(), "tune".getBytes(StandardCharsets.UTF_8));
        // the media store holds the two songs
        SongStore.songs = new File[]{one, two};
        // Registered under the media store authority so the scanner's audio queries reach
        // SongStore.
        Robolectric.setupContentProvider(SongStore.class, MediaStore.AUTHORITY);
        // as the player's add-track opens it
        MusicFileScannerActivity scanner = Robolectric.buildActivity(MusicFileScannerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicFileScannerActivity.class)
                        .putExtra("groupId", gid).putExtra("NODE_ID_KEY_CHOOSE_AUDIO_FILE", 0L)).setup().get();
        RecyclerView rows = ((PullLoadMoreRecyclerView) scanner.findViewById(R.id.fileScanRecyclerView)).getRecyclerView();
        RecyclerView.Adapter songs = rows.getAdapter();
        assertEquals(2, songs.getItemCount());
        for (int i = 0; i < 2; i++) {
            // Rows are created and bound by hand instead of waiting for layout; clicking each
            // row's item layout selects both songs.
            RecyclerView.ViewHolder holder = songs.createViewHolder(rows, songs.getItemViewType(i));
            songs.bindViewHolder(holder, i);
            holder.itemView.findViewById(R.id.layout_list_item).performClick();
        }
        ArrayList<View> upload = new ArrayList<>();
        // The upload button is found by its label text within the title bar, and the first match
        // is clicked.
        scanner.findViewById(R.id.title_bar).findViewsWithText(upload, "上传", View.FIND_VIEWS_WITH_TEXT);
        upload.get(0).performClick();

        // The uploads go to the server before the screen closes, so this wait is longer than the
        // others in the file.
        StartApp.waitFor(scanner::isFinishing, 15000);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The chosen files come back as one string with one entry per line, so two songs split
        // into two parts.
        assertEquals(2, shadowOf(scanner).getResultIntent().getStringExtra("RET_VALUE_CHOOSE_AUDIO_FILE").split("\n").length);
    }
}
