/*
 * Robolectric tests that run the media scanner and the song scan task against a content provider
 * registered under the media store authority. That provider serves audio rows from a static list
 * that each test fills. Setup points the shared config at the app and a download folder, registers
 * the provider and empties the list. The song test reads back each kept song's local uri in order,
 * the video test creates files and reads back video names, and the task test runs the task inline
 * and then drains the main looper before checking what the listener heard.
 */
package com.alrelix.grouputil.ui.scan.source;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alrelix.grouputil.common.CommonConfig;
import com.alrelix.grouputil.ui.scan.model.LocalSongInfo;
import com.alrelix.grouputil.ui.scan.model.LocalVideoInfo;
import com.alrelix.grouputil.ui.scan.song.SongScanListener;
import com.alrelix.grouputil.ui.scan.song.SongScanTask;
import com.alrelix.grouputil_framework.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local file scanner keeps only songs that are .mp3 files of at most the upload size limit,
 * and only downloaded videos that are stored as ".mp4...guFile", shown under their .mp4 name.
 * A song scan over storage reports its progress and its end to the listener it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaScannerTest {
    /**
     * Each row is a file path at index 0 and its size in bytes at index 1. The list is static
     * because Robolectric builds the provider from its class, so the test cannot hand it data
     * through an instance.
     */
    static final List<Object[]> songRows = new ArrayList<>();

    /** The media store: audio rows from songRows, no videos. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever projection the caller asked for, so the rows fit
            // the scanner's query whichever columns it picks.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external audio uri gets rows. Any other uri, such as a video query, gets an
            // empty cursor with the requested columns.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                for (Object[] song : songRows) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Path and size come from the test row, duration is fixed at 180000 ms
                        // (three minutes), title repeats the path, and every other column reads as
                        // the string "1".
                        if (MediaStore.Audio.Media.DATA.equals(projection[i])) row[i] = song[0];
                        else if (MediaStore.Audio.Media.SIZE.equals(projection[i])) row[i] = song[1];
                        else if (MediaStore.Audio.Media.DURATION.equals(projection[i])) row[i] = 180000L;
                        else row[i] = projection[i].equals(MediaStore.Audio.Media.TITLE) ? song[0] : "1";
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setAppContext(app);
        BasicConfig.INSTANCE.setDownloadDir("grouputil" + File.separator + "download");
        // Media store queries from the scanner's content resolver now reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // The list is static, so without this, rows added by an earlier test would still be
        // returned.
        songRows.clear();
    }

    @Test
    public void songsAreMp3FilesWithinTheSizeLimit() {
        songRows.add(new Object[]{"/music/a.mp3", 5L * 1024 * 1024});
        songRows.add(new Object[]{"/music/b.wav", 1024L});
        // c.mp3 is one byte over the limit and is expected to be dropped, while d.mp3 sits exactly
        // at the limit and is kept, so the bound is inclusive. b.wav is dropped for its extension
        // despite its small size.
        songRows.add(new Object[]{"/music/c.mp3", CommonConfig.MAX_FILE_SIZE + 1});
        songRows.add(new Object[]{"/music/d.mp3", CommonConfig.MAX_FILE_SIZE});
        List<String> kept = new ArrayList<>();
        for (LocalSongInfo song : new MediaScanner().getSongs(app)) {
            kept.add(song.getLocalUri());
        }
        // The expected list follows the provider's row order, so the scanner must keep the cursor
        // order.
        assertEquals(java.util.Arrays.asList("/music/a.mp3", "/music/d.mp3"), kept);
    }

    @Test
    public void downloadedVideosAreGuFilesOfMp4() throws Exception {
        // The files are made in the download dir's parent folder, and the expected result shows
        // that getVideos lists that folder.
        File folder = BasicConfig.INSTANCE.getDownloadDir().getParentFile();
        for (String name : new String[]{"clip.mp4.guFile", "note.txt.guFile", "movie.mp4"}) {
            // createNewFile makes empty files and returns false without failing if a file is
            // already there.
            new File(folder, name).createNewFile();
        }
        List<String> names = new ArrayList<>();
        for (LocalVideoInfo video : new MediaScanner().getVideos(app)) {
            names.add(video.getVideoName());
        }
        assertEquals(java.util.Collections.singletonList("clip.mp4"), names);
    }

    @Test
    public void songScanReportsToItsListener() {
        List<String> heard = new ArrayList<>();
        new SongScanTask(app, new SongScanListener() {
            public void onSongProgress(int progress, String path, int count) {
                heard.add("progress " + progress + " " + count);
            }

            public void onSongsScanned(boolean success, List<LocalSongInfo> songs) {
                heard.add("scanned " + success + " " + songs.size());
            }
        }).executeOnExecutor(Runnable::run, app);
        // Draining the main looper delivers the callbacks queued for the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // With no audio rows, the scan reports progress 100 with a count of 0, then success with
        // an empty list.
        assertEquals(java.util.Arrays.asList("progress 100 0", "scanned true 0"), heard);
    }
}
