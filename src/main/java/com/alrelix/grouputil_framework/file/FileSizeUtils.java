package com.alrelix.grouputil_framework.file;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File name, size and media helpers, and a walk over the external storage.
 */
public class FileSizeUtils
{
    private static final int MAX_WALK_LEVEL = 12;

    /**
     * Called for each file found by {@link #walk(FileCallback)}.
     */
    public interface FileCallback
    {
        /**
         * @param share this file's part of the walk's 100-point progress range
         */
        void onFile(String path, float share);
    }

    /**
     * The artist and title a media file's tags give (null when it has none).
     */
    public static class MediaTags
    {
        private final String artist;
        private final String title;

        public MediaTags(String artist, String title)
        {
            this.artist = artist;
            this.title = title;
        }

        public String getArtist()
        {
            return artist;
        }

        public String getTitle()
        {
            return title;
        }
    }

    /**
     * The extension of a path with its dot, as written (e.g. ".mp3"); "" when it has none.
     */
    public static String getExtension(String path)
    {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Comparing with the last slash ignores dots in directory names: "a.b/c" gives "", while
        // "/dir/.hidden" gives ".hidden".
        return dot > slash ? path.substring(dot) : "";
    }

    public static String getSuffix(String path)
    {
        return getExtension(path);
    }

    /**
     * A byte count as text: B, KB, MB, GB or TB with up to two decimals.
     */
    public static String formatSize(long size)
    {
        // Negative sizes also land here and print as plain bytes.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // The loop always runs at least once because size is at least 1024 here, so unit is never
        // left at -1.
        int unit = -1;
        // Stops at TB, so larger sizes show as TB values above 1024. For example, 1536 divides
        // once to 1.5 and gives "1.5KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + units[unit];
    }

    public static String format(long size)
    {
        return formatSize(size);
    }

    /**
     * The play length of a media file in milliseconds, 0 when it cannot be read.
     */
    public static long getDuration(Context context, String path)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric duration makes parseLong throw NumberFormatException, a
            // RuntimeException, so it also ends as 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Runs on every path, including the early returns.
            release(retriever);
        }
    }

    public static MediaTags getMediaTags(Context context, File file)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return new MediaTags(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
        } catch (RuntimeException e) {
            return new MediaTags(null, null);
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever)
    {
        // A failure here is dropped so it cannot replace the value already being returned.
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Visits every file under the external storage root (at most 12 levels deep). Each directory
     * splits its share of the 100 points evenly over its entries.
     */
    public static void walk(FileCallback callback)
    {
        walk(Environment.getExternalStorageDirectory(), 100F, 0, callback);
    }

    private static void walk(File directory, float share, int level, FileCallback callback)
    {
        // The root is level 0, so directories up to level 12 are listed and deeper ones are
        // skipped.
        if (directory == null || level > MAX_WALK_LEVEL) {
            return;
        }
        File[] files = directory.listFiles();
        // listFiles gives null for an unreadable path or one that is not a directory.
        if (files == null || files.length == 0) {
            return;
        }
        // For example, a share of 100 over 4 entries gives 25 each, and a subdirectory's 25 is
        // split again among its own entries. Entries that are empty, unreadable or neither file
        // nor directory report nothing, so the shares reported can sum to less than 100.
        float each = share / files.length;
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, each, level + 1, callback);
            } else if (file.isFile()) {
                callback.onFile(file.getAbsolutePath(), each);
            }
        }
    }
}
