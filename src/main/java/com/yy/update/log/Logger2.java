package com.yy.update.log;

import android.util.Log;

import com.yy.update.task.RequestParams2;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the update SDK: lines go to the app's HttpClientConfig when one was set, else they are
 * appended to rootDir/update.log on the SDK's executor.
 */
public final class Logger2 {

    private static final String TAG = "UpdateSDK";

    private static String logFile;
    private static HttpClientConfig appLog;
    private static RequestParams2 executor;

    private Logger2() {
    }

    /**
     * Each call replaces all three values. A null rootDir or executor leaves only logcat output.
     */
    public static synchronized void init(String rootDir, HttpClientConfig config, RequestParams2 exec) {
        appLog = config;
        executor = exec;
        logFile = rootDir == null ? null : rootDir + "update.log";
    }

    public static void info(String msg) {
        print(Log.INFO, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, msg);
    }

    private static void print(final int priority, final String msg) {
        HttpClientConfig log;
        final String file;
        RequestParams2 exec;
        // The settings are copied under the lock and used outside it, so the app's log and the
        // executor are never called while the lock is held.
        synchronized (Logger2.class) {
            log = appLog;
            file = logFile;
            exec = executor;
        }
        // When the app's log is set, nothing goes to logcat or to the file.
        if (log != null) {
            log.log(priority, "%s", msg);
            return;
        }
        Log.println(priority, TAG, msg);
        if (file != null && exec != null) {
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    append(file, priority, msg);
                }
            });
        }
    }

    /**
     * Synchronized so appends from several threads run one after another. Each call opens and
     * closes the file.
     */
    private static synchronized void append(String file, int priority, String msg) {
        try {
            File f = new File(file);
            File dir = f.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileWriter writer = new FileWriter(f, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Only ERROR is marked "E"; every other priority is written as "I".
            writer.write(time + " " + (priority == Log.ERROR ? "E" : "I") + " " + msg + "\n");
            writer.close();
        } catch (Exception e) {
            Log.w(TAG, "write log failed: " + e);
        }
    }
}
