package com.yy.sdk.crashreport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the files that go with a report: the newest Java crash file or native dump in crashDir(),
 * and the app's own log files given through CrashReport.setUserLogFile.
 */
public class CrashFileHelper {

    public static final String CRASH_SUFFIX = ".crash";
    public static final String DUMP_SUFFIX = ".dmp";

    private static final List<String> logFiles = new ArrayList<>();

    public static synchronized void addLogFile(String path) {
        // Null, empty and already added paths are ignored.
        if (path != null && path.length() > 0 && !logFiles.contains(path)) {
            logFiles.add(path);
        }
    }

    /**
     * The log files that exist now; a missing one is left out.
     */
    public static synchronized List<String> getLogFileList() {
        List<String> list = new ArrayList<>();
        for (String path : logFiles) {
            // Existence is checked at each call, so a log file created later still appears.
            if (new File(path).exists()) {
                list.add(path);
            }
        }
        return list;
    }

    /**
     * Path of the newest crash file, or "" when there is none.
     */
    public static String findLastCrashFile() {
        return newestWithSuffix(CRASH_SUFFIX);
    }

    /**
     * Path of the newest native dump, or "" when there is none.
     */
    public static String getDumpFilePath() {
        return newestWithSuffix(DUMP_SUFFIX);
    }

    private static String newestWithSuffix(String suffix) {
        String path = "";
        File[] files = new File(ReportBuilder.crashDir()).listFiles();
        // listFiles gives null when the directory cannot be read, and then the result is "".
        if (files != null) {
            long newest = -1L;
            for (File f : files) {
                // Only regular files count. With equal modification times the first file listed
                // wins, and listing order is not defined.
                if (f.isFile() && f.getName().endsWith(suffix) && f.lastModified() > newest) {
                    newest = f.lastModified();
                    path = f.getAbsolutePath();
                }
            }
        }
        return path;
    }
}
