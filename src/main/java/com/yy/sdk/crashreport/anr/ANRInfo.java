/*
 * Builds the report for a detected ANR: a fresh id, the activity history, the encoded data string
 * and a list of files to attach. The attachments are the newest system trace file, the last crash
 * file when one exists, and a log file holding the process's long error message. clearFiles keeps
 * any path ending in traces.txt and deletes the other listed files.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.CrashFileHelper;
import com.yy.sdk.crashreport.ReportBuilder;
import com.yy.sdk.crashreport.ReportInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ANRInfo extends ReportInfo {

    public static ANRInfo generateANRInfo(ActivityManager.ProcessErrorStateInfo procInfo) {
        ANRInfo anrInfo = new ANRInfo();
        anrInfo.crashId = UUID.randomUUID().toString();
        anrInfo.history = ActivityHistory.INSTANCE.getHistory();

        long now = System.currentTimeMillis();
        anrInfo.nyyData = ReportBuilder.buildNyyData(anrInfo.crashId, "ANR_CRASH", now, procInfo.shortMsg, 0);
        anrInfo.fileList = new ArrayList<>();
        // A trace path is always added, even when no trace file could be listed, because
        // getLastAnrFile falls back to a default path. A path that cannot be opened is later
        // skipped when the zip is built.
        anrInfo.fileList.add(getLastAnrFile());

        String lastCrashFile = CrashFileHelper.findLastCrashFile();
        if (lastCrashFile.length() > 0) {
            anrInfo.fileList.add(lastCrashFile);
        }

        anrInfo.fileList.add(generateErrorStateLogFile(anrInfo.crashId, procInfo));
        return anrInfo;
    }

    public static String generateErrorStateLogFile(String crashId, ActivityManager.ProcessErrorStateInfo crashInfo) {
        // The path is returned even if writing failed, so the list may name an empty or missing
        // log. A null longMsg throws after the file is opened, which leaves an empty file.
        String logPath = ReportBuilder.crashDir() + crashId + ".log";
        File logFile = new File(logPath);

        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(logFile);
            String log = crashInfo.longMsg;
            fileOutputStream.write(log.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logPath;
    }

    /**
     * Picks the most recently modified non-directory in /data/anr whose name contains "trace";
     * starting from -1 lets the first file always win the comparison. If the directory cannot be
     * listed, listFiles returns null, the loop throws, and the default path is returned.
     */
    private static String getLastAnrFile() {
        String path = "/data/anr/traces.txt";
        try {
            File dir = new File("/data/anr");
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    if (!file.isDirectory() && file.getName().contains("trace")) {
                        return true;
                    }
                    return false;
                }
            });
            long lastModifyTime = -1L;
            for (int i = 0; i < files.length; i++) {
                if (files[i].lastModified() > lastModifyTime) {
                    lastModifyTime = files[i].lastModified();
                    path = files[i].getAbsolutePath();
                }
            }
        } catch (Exception e) {}
        return path;
    }


    /**
     * Files are deleted only if present, so calling this twice is harmless.
     */
    @Override
    public void clearFiles() {
        for (String fileName : fileList) {
            if (fileName != null && !fileName.endsWith("traces.txt")) {
                File f = new File(fileName);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
