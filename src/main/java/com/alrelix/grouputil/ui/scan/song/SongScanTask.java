/*
 * Finds .mp3 files through FileSizeUtils.walk on a background thread and turns each into a
 * LocalSongInfo. It takes an existing list entry with the same path, or asks the media scanner to
 * index the file and then reads its row from MediaStore. Each scanner request registers a latch
 * that its callback releases, and doInBackground waits on all latches before the final report, so
 * songs added asynchronously are included. Songs reach the list only through the synchronized
 * addSong, which applies the duration filter; progress is published in steps, and the full list
 * goes to the listener on the main thread.
 */
package com.alrelix.grouputil.ui.scan.song;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.alrelix.grouputil.ui.scan.model.LocalSongInfo;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class SongScanTask extends AsyncTask<Context, SongScanTask.ProgressInfo, Set<String>> {
    private Context context;
    private String[] projection;
    private List<LocalSongInfo> songs;
    /**
     * Previously known songs, matched by exact local path before the media scanner is used.
     */
    private List<LocalSongInfo> existingSongs;
    /**
     * Lower bound in seconds; a song is kept only if its duration is strictly greater.
     */
    private int minDuration;
    /**
     * One latch per media scanner request, added during the walk and awaited after it.
     */
    private Set<CountDownLatch> pendingScans;
    private Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private float progress;
    private final String extension = ".mp3";
    private float lastReportedProgress;
    private final float progressStep = 0.02f;
    private SongScanListener listener;

    public static class ProgressInfo{
        private float progress;
        private String path;
        private int count;

        public ProgressInfo(float progress,String path,int count){
            this.progress = progress;
            this.path = path;
            this.count=count;
        }

        public float getProgress() {
            return progress;
        }

        public String getPath() {
            return path;
        }

        public int getCount() {
            return count;
        }
    }

    public SongScanTask(Context context, SongScanListener listener) {
        songs = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        pendingScans = new HashSet<>();
        initProjection();
    }

    @Override
    protected Set<String> doInBackground(Context... contexts) {
        progress = 0F;
        lastReportedProgress = 0F;
        FileSizeUtils.walk(new FileSizeUtils.FileCallback() {
            @Override
            public void onFile(String file, float max) {
                if (extension.equals(FileSizeUtils.getExtension(file))) {
                    scanMediaFile(file);
                }
                // Progress units come from the shares that walk supplies; files of any type
                // advance it.
                progress += max;
                maybeReportProgress(file);
            }
        });
        // wait until every pending media scan has reported back
        try {
            // An interrupt stops the wait early, and the task still reports whatever songs were
            // added by then.
            for (CountDownLatch scanStatus : pendingScans) {
                scanStatus.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The count here is read after all latches were released, unless the wait was interrupted.
        publishProgress(new ProgressInfo(100,"",songs.size()));
        onAllScanned();
        return null;
    }

    private void onAllScanned() {
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... values) {
        super.onProgressUpdate(values);
        if(listener!=null){
            listener.onSongProgress((int)values[0].progress,values[0].path,values[0].count);
        }
    }

    @Override
    protected void onPostExecute(Set<String> result) {
        if(listener!=null){
            // The result is always null, and success is always true, even after an interrupted
            // wait.
            listener.onSongsScanned(true,songs);
        }
    }

    private void maybeReportProgress(final String path){
        if(shouldReportProgress()){
            lastReportedProgress=progress;
            publishProgress(new ProgressInfo(progress,path,songs.size()));
        }
    }

    /**
     * Compares against lastReportedProgress, which maybeReportProgress resets on each report;
     * scanner callbacks also call this but do not change progress.
     */
    private boolean shouldReportProgress(){
        return (progress-lastReportedProgress)>progressStep;
    }

    private void scanMediaFile(String path) {
        LocalSongInfo existingSong = findExistingSong(path);
        if (existingSong != null) {
            // Existing entries skip the scanner but still pass through the duration filter in
            // addSong.
            addSong(existingSong);
            maybeReportProgress(path);
        } else {
            // The latch is registered before scanFile, so the wait in doInBackground covers this
            // request even if the callback arrives late.
            final CountDownLatch latch = new CountDownLatch(1);
            pendingScans.add(latch);
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{".mp3"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    // A null uri means the scanner did not index the file; the latch is still
                    // released so the wait can finish.
                    if (uri != null) {
                        LocalSongInfo song = querySongByUri(uri);
                        addSong(song);
                        maybeReportProgress(path);
                    }
                    latch.countDown();
                }
            });
        }
    }

    private LocalSongInfo findExistingSong(String path) {
        if (!StringUtils2.isNullOrEmpty(existingSongs)) {
            for (LocalSongInfo song : existingSongs) {
                if (song == null) {
                    continue;
                }
                if (song.getLocalUri() != null && song.getLocalUri().equals(path)) {
                    return song;
                }
            }
        }
        return null;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }


    private LocalSongInfo querySongByUri(Uri uri) {
        LocalSongInfo song = null;
        if (isAudioUri(uri)) {
            // Only the first row is read, and the cursor is closed on both branches.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                song = readSongInfo(cursor);
                closeCursor(cursor);
            } else {
                closeCursor(cursor);
            }

        }
        return song;
    }

    private boolean isAudioUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        // Accepts only URIs whose path contains the external audio content path, so scanner
        // results filed under other media tables are not read.
        return path.contains(audioUri.getPath());
    }

    /**
     * Synchronized because both the walk thread and the scanner callbacks add songs; null results
     * from querySongByUri are dropped here.
     */
    private synchronized boolean addSong(LocalSongInfo songInfo) {
        if (songInfo != null && songInfo.getDuration() > minDuration) {
            songs.add(songInfo);
            return true;
        }
        return false;
    }


    /**
     * Every column that readSongInfo reads must be listed here, or getColumnIndex returns -1 for
     * it.
     */
    private void initProjection() {
        projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media._ID,
        };
    }

    private LocalSongInfo readSongInfo(Cursor cursor) {
        LocalSongInfo songInfo = new LocalSongInfo();
        songInfo.setSongName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        songInfo.setYear(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)));
        songInfo.setAlbumName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
        // MediaStore duration is in milliseconds, and integer division truncates, so 215900
        // becomes 215.
        songInfo.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000);//单位为秒
        songInfo.setArtistName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
        songInfo.setLocalUri(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        songInfo.setLocalId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
        int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        // The album id is appended as the last path segment of the albumart content URI, so id 7
        // ends in /albumart/7.
        Uri albumUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        songInfo.setAlbumUri(albumUri);
        return songInfo;
    }


}
