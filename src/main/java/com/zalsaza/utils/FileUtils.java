package com.zalsaza.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * File and path helpers of the media SDK.
 */
public class FileUtils {
    /**
     * All sets hold lower-case extensions, matching getPathExtension's lower-cased result.
     */
    private static final HashSet<String> CONCAT_TYPES = new HashSet<String>(Arrays.asList(
            "mp4", "ts", "mov", "m4a", "aac", "mp3", "wav"));
    private static final HashSet<String> FILTER_IMAGE_TYPES = new HashSet<String>(Arrays.asList(
            "png", "jpg", "jpeg", "gif", "bmp"));
    private static final HashSet<String> AUDIO_EXTRACT_TYPES = new HashSet<String>(Arrays.asList(
            "mp3", "aac", "m4a", "wav", "flac", "ogg", "amr", "mp4", "mov", "ts", "3gp"));
    /** Container names as the prober reports them; a name may list several, comma-separated. */
    private static final HashSet<String> VIDEO_FORMATS = new HashSet<String>(Arrays.asList(
            "mov", "mp4", "m4a", "3gp", "3g2", "mj2", "mpegts", "flv", "matroska", "webm", "avi"));

    private static String sAppDiskCacheDir = null;

    /**
     * The app's cache directory, on external storage when it is mounted.
     */
    public static String getDiskCacheDir(Context context) {
        // External cache is tried only when storage is mounted; it can still be null, so internal
        // cache is the fallback.
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * With a context, works out and remembers the app's cache directory; with null, returns the
     * one remembered earlier (null if none).
     */
    public static synchronized String getAppDiskCacheDir(Context context) {
        // Each call with a context works the path out again and replaces the remembered one.
        if (context != null) {
            sAppDiskCacheDir = getDiskCacheDir(context);
        }
        return sAppDiskCacheDir;
    }

    /**
     * Root of the shared storage, where default recordings are written.
     */
    public static String getFileDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The extension after the last dot of the file name, lower-cased; "" when there is none.
     */
    public static String getPathExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only the file name is looked at, so a dot in a directory name is not taken: /a.b/c gives
        // "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // No dot or a trailing dot gives ""; a leading dot counts, so .nomedia gives nomedia.
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * A non-empty path of an existing file or directory.
     */
    public static boolean checkPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * A non-empty path of an existing regular file (it may be empty).
     */
    public static boolean checkFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Creates the file and its parent directories when missing; true if the file exists after.
     */
    public static boolean createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // An existing directory at the path gives false.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is not checked; if the parents could not be made, createNewFile throws
            // and false is returned.
            parent.mkdirs();
        }
        try {
            // False also when the file appeared between the exists() check and here.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // True also when the directory already exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles() is null for a plain file, so a file goes straight to delete().
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children's results are not checked; a child left behind makes the parent's
                // delete() fail, and that is what is returned.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Renames the file before deleting it, so a new file of the same name can be created at once.
     */
    public static boolean deleteFileSafely(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The time suffix keeps the temporary name distinct from earlier calls on the same file.
        File renamed = new File(file.getParent(), file.getName() + "." + System.currentTimeMillis() + ".del");
        if (file.renameTo(renamed)) {
            return renamed.delete();
        }
        // If the rename fails, the file is deleted in place.
        return file.delete();
    }

    /**
     * Replaces the file's content with the text, in UTF-8.
     */
    public static boolean writeFileSdcard(String path, String content) {
        Writer writer = null;
        try {
            // false: an existing file is truncated, not appended to.
            writer = new OutputStreamWriter(new FileOutputStream(path, false), "UTF-8");
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rounds half up to the given number of decimals: round(1.2345, 3) is 1.235.
     */
    public static double round(double value, int scale) {
        // Goes through Double.toString so the printed decimal is rounded, not the binary value:
        // round(1.005, 2) gives 1.01, where new BigDecimal(1.005) would give 1.00.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isConcatVideoSupport(String path) {
        return CONCAT_TYPES.contains(getPathExtension(path));
    }

    public static boolean isMp4OrTs(String path) {
        String ext = getPathExtension(path);
        return "mp4".equals(ext) || "ts".equals(ext);
    }

    public static boolean isFilterImgSupport(String path) {
        return FILTER_IMAGE_TYPES.contains(getPathExtension(path));
    }

    public static boolean isTranscodeAudioExtractSupport(String path) {
        return AUDIO_EXTRACT_TYPES.contains(getPathExtension(path));
    }

    /**
     * True when one of the prober's container names is a supported video container.
     */
    public static boolean isVideoTypeSupport(String formatName) {
        if (TextUtils.isEmpty(formatName)) {
            return false;
        }
        // A prober name such as "mov,mp4,m4a" is split; one supported entry is enough.
        for (String name : formatName.split(",")) {
            if (VIDEO_FORMATS.contains(name.trim().toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
