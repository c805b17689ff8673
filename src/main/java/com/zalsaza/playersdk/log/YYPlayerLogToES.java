package com.zalsaza.playersdk.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the player log to a file on external storage. A file grown past its limit is renamed to
 * a backup (name-yyyyMMddHHmmss.bak), and the oldest backups are deleted while the backups take
 * more than the backup limit.
 */
public class YYPlayerLogToES {
    private static final String TAG = "YYPlayerLogToES";
    /**
     * 2 MiB per file before it is renamed to a backup.
     */
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;
    private static final String BACKUP_SUFFIX = ".bak";

    private static String sLogPath = null;
    private static int sBackupLimitMB = 6;
    private static int sBuffSize = 32 * 1024;
    private static BufferedWriter sWriter = null;
    private static File sFile = null;

    /**
     * Creates the directory if needed; false when it cannot be used.
     */
    public static synchronized boolean setLogPath(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // A new directory closes the writer; the next write opens the file again.
        if (!path.equals(sLogPath)) {
            close();
        }
        sLogPath = path;
        return true;
    }

    public static synchronized String getLogPath() {
        return sLogPath;
    }

    public static synchronized void setBackupLogLimitInMB(int limit) {
        sBackupLimitMB = limit;
    }

    public static synchronized void setBuffSize(int size) {
        if (size > 0) {
            sBuffSize = size;
        }
    }

    /**
     * Fills the directory, current file and newest backup; false before a log path is set.
     */
    public static synchronized boolean getLogOutputPaths(YYPlayerLog.LogOutputPaths paths, String fileName) {
        if (paths == null || sLogPath == null || fileName == null) {
            return false;
        }
        paths.dir = sLogPath;
        paths.currentLogFile = new File(sLogPath, fileName).getPath();
        File[] backups = listBackups(fileName);
        paths.latestBackupFile = backups.length > 0 ? backups[backups.length - 1].getPath() : null;
        return true;
    }

    /**
     * Appends one line, prefixed with its time, to dir/fileName; immediately flushes it.
     */
    public static synchronized void writeLogToFile(String dir, String fileName, String content, boolean immediately,
                                                   long timeMillis) throws IOException {
        if (dir == null || fileName == null) {
            return;
        }
        File file = new File(dir, fileName);
        // One writer stays open. A write to another file closes it and opens that file in append
        // mode.
        if (sWriter == null || !file.equals(sFile)) {
            close();
            sFile = file;
            sWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"), sBuffSize);
        }
        // Locale.US keeps the digits ASCII; the device time zone is used.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
        sWriter.write(time);
        sWriter.write(' ');
        sWriter.write(content);
        sWriter.newLine();
        if (immediately) {
            sWriter.flush();
        }
        // length() counts only flushed bytes. Without immediately, a file can exceed the limit by
        // up to one buffer before it is rolled.
        if (file.length() > MAX_FILE_SIZE) {
            close();
            // Example: app.log rolled at 14:05:09 gets a name ending in 140509.bak. The
            // fixed-width stamp makes name order match time order.
            String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timeMillis));
            file.renameTo(new File(dir, fileName + "-" + stamp + BACKUP_SUFFIX));
            trimBackups(fileName);
        }
    }

    private static File[] listBackups(final String fileName) {
        File[] files = new File(sLogPath).listFiles();
        if (files == null) {
            return new File[0];
        }
        java.util.ArrayList<File> backups = new java.util.ArrayList<File>();
        for (File f : files) {
            if (f.getName().startsWith(fileName + "-") && f.getName().endsWith(BACKUP_SUFFIX)) {
                backups.add(f);
            }
        }
        File[] result = backups.toArray(new File[backups.size()]);
        // Name order is time order here: the first entry is the oldest backup and the last is the
        // newest.
        Arrays.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return result;
    }

    private static void trimBackups(String fileName) {
        File[] backups = listBackups(fileName);
        long total = 0;
        for (File f : backups) {
            total += f.length();
        }
        // Example: a limit of 6 gives 6291456 bytes. Three backups of 2.1 MB (about 6.3 MB) lose
        // the oldest. The long arithmetic avoids int overflow.
        long limit = sBackupLimitMB * 1024L * 1024L;
        for (int i = 0; i < backups.length && total > limit; i++) {
            // The total drops even when delete fails, so the loop still ends.
            total -= backups[i].length();
            if (!backups[i].delete()) {
                Log.w(TAG, "cannot delete " + backups[i]);
            }
        }
    }

    public static synchronized void flush() {
        if (sWriter != null) {
            try {
                sWriter.flush();
            } catch (IOException e) {
                Log.e(TAG, "flush failed", e);
            }
        }
    }

    public static synchronized void close() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
            sWriter = null;
            sFile = null;
        }
    }

    /**
     * True while a log path is set.
     */
    public static synchronized boolean isOpen() {
        return sLogPath != null;
    }
}
