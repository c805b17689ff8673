/*
 * Static helpers for video files: getting a lowercase extension from a path, creating directories,
 * and finding the external storage root and the public Movies directory. Both storage lookups
 * return null when external storage is not mounted. A fixed table maps uppercase extension keys to
 * video MIME types. All members are static and share no mutable state apart from that table, which
 * is filled once when the class loads.
 */
package com.alrelix.player.video.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class FileUtils2 {

    public static final String[] VIDEO_EXTENSIONS = {"flv", "mp4", "ts"};
    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Takes the text after the last dot and lowercases it, so "Clip.MP4" gives "mp4". A dot at
     * index 0 or at the end gives an empty result, so ".hidden" and "movie." both return empty, as
     * do null and empty paths.
     */
    public static String getFileExtension(String path) {
        if (!StringUtils.isEmpty(path)) {
            int splitIndex = path.lastIndexOf(".");
            if (splitIndex > 0 && splitIndex < path.length() - 1) {
                return path.substring(splitIndex + 1).toLowerCase();
            }
        }

        return "";
    }

    private static final HashSet<String> videoExtensionSet =
            new HashSet<String>(Arrays.asList(VIDEO_EXTENSIONS));
    private static final HashSet<String> emptySet =
            new HashSet<String>(Arrays.asList(EMPTY_STRINGS));

    /**
     * Returns true only when the directory was absent and mkdirs succeeded. A directory that
     * already exists returns false, and so does any exception thrown while creating it.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        try {
            return !dir.exists() && dir.mkdirs();
        } catch (Exception e) {
            return false;
        }
    }


    public static String getExternalStoragePath() {
        String stage = Environment.getExternalStorageState();
        File externalStorage = null;
        if (stage.equals(Environment.MEDIA_MOUNTED)) {
            externalStorage = Environment.getExternalStorageDirectory();
        }
        return externalStorage == null ? null : externalStorage.toString();
    }


    private static HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("MP4", "video/mp4");
        MIME_TYPES.put("TS", "video/mp2ts");
        MIME_TYPES.put("FLV", "video/x-flv");
    }

    private static String TAG = "FileUtils";

    public static int TYPE_UNKNOWN = 0;
    public static int TYPE_FILE = 1;

    /**
     * Returns the path of the public Movies directory and creates it if it is absent. Returns null
     * when storage is not mounted or creation fails, and a failure is logged under TAG.
     */
    public static String getMoviesDirectory() {
        String stage = Environment.getExternalStorageState();
        String mRootPath = null;
        if (stage.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            File appTempDirectory = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_MOVIES
                    ), ""
            );
            if (!appTempDirectory.exists()) {
                if (!appTempDirectory.mkdirs()) {
                    Log.d(TAG, "failed to create directory");
                }
                else {
                    mRootPath = appTempDirectory.getPath();
                }
            }else{
                mRootPath = appTempDirectory.getPath();
            }
        }
        return mRootPath;
    }
}
