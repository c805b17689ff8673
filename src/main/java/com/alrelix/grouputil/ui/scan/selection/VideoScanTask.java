/*
 * Scans the tencent/MicroMsg tree on a background thread for .mp4 files, builds a LocalVideoInfo
 * for each one, and reports progress to an optional listener. File shares from the walker add up
 * into progress, which is published whenever it has grown by more than progressStep since the last
 * report, then once more at 100. When the walk finishes, the listener gets the full list on the
 * main thread.
 */
package com.alrelix.grouputil.ui.scan.selection;

import android.content.Context;
import android.os.AsyncTask;

import com.alrelix.grouputil.ui.scan.model.LocalVideoInfo;
import com.alrelix.grouputil_framework.file.FileSizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoScanTask extends AsyncTask<Context, VideoScanTask.ProgressInfo, Set<String>> {
    private Context context;
    private List<LocalVideoInfo> videos;
    /**
     * Running sum of the walker's shares, from 0 to at most 100; it is reset at the start of each
     * run.
     */
    private float progress;
    private final String extension = ".mp4";
    private float lastReportedProgress;
    /**
     * Report threshold in progress points: 0.02 on the 100-point scale.
     */
    private final float progressStep = 0.02f;
    private VideoScanListener listener;

    private int sizeLimit;

    public static class ProgressInfo {
        private float progress;
        private String path;
        private int count;

        public ProgressInfo(float progress, String path, int count) {
            this.progress = progress;
            this.path = path;
            this.count = count;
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

    public VideoScanTask(Context context) {
        videos = new ArrayList<>();
        this.context = context;
    }

    public VideoScanTask(Context context, int sizeLimit) {
        this(context);
        this.sizeLimit = sizeLimit;
    }

    public VideoScanTask(Context context, int sizeLimit, VideoScanListener scanListener) {
        this(context, sizeLimit);
        this.listener = scanListener;
    }

    @Override
    protected Set<String> doInBackground(Context... contexts) {
        progress = 0F;
        lastReportedProgress = 0F;
        FileWalker.scanWeChatDirectory(new FileWalker.FileVisitor() {
            @Override
            public void onFile(File file, float max) {
                String path = file.getAbsolutePath();
                // Only files whose extension, as returned by getExtension, equals .mp4 are
                // collected; other files still advance progress.
                if (extension.equals(FileSizeUtils.getExtension(path))) {
                    addVideo(file);
                }
                progress += max;
                maybeReportProgress(path);
            }
        });
        // The final report is always 100 whatever the summed shares are, and those can fall short
        // when entries were skipped.
        publishProgress(new ProgressInfo(100, "", videos.size()));
        return null;
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            // Progress is truncated to an int, so 37.9 is reported as 37.
            listener.onVideoProgress((int) values[0].progress, values[0].path, values[0].count);
        }
    }

    @Override
    protected void onPostExecute(Set<String> result) {
        // The result set is always null here; the listener gets the videos with success true.
        if (listener != null) {
            listener.onVideoComplete(true, videos);
        }
    }

    /**
     * Runs on the walk thread; publishProgress queues the snapshot, including the current video
     * count, for delivery on the main thread.
     */
    private void maybeReportProgress(final String path) {
        if (shouldReportProgress()) {
            lastReportedProgress = progress;
            publishProgress(new ProgressInfo(progress, path, videos.size()));
        }
    }

    private boolean shouldReportProgress() {
        return (progress - lastReportedProgress) > progressStep;
    }


    private void addVideo(File file) {
        LocalVideoInfo videoInfo = new LocalVideoInfo();
        videoInfo.setVideoName(file.getName());
        videoInfo.setFileSize(file.length());
        videoInfo.setUpdateTime(file.lastModified());
        videoInfo.setLocalUri(file.getAbsolutePath());
        videoInfo.setThumbPath(thumbnailPathFor(file.getAbsolutePath()));
        videos.add(videoInfo);
    }

    /**
     * Cuts at the last dot in the path, at the extension; /a.b/c.mp4 gives /a.b/c.jpg. A
     * path with no dot throws StringIndexOutOfBoundsException.
     */
    private String thumbnailPathFor(String video) {
        return video.substring(0, video.lastIndexOf(".")) + ".jpg";
    }


}
