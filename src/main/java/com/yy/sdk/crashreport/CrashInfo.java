package com.yy.sdk.crashreport;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * A Java crash: the stack trace goes into nyyData and into crashDir()/crashId.crash, the file
 * packed into the upload zip.
 */
public class CrashInfo extends ReportInfo {

    private static final long serialVersionUID = 1L;

    public static CrashInfo generateCrashInfo(Thread thread, Throwable throwable) {
        CrashInfo crashInfo = new CrashInfo();
        // The random id names both the database row and the crash file. One id per crash keeps
        // them apart.
        crashInfo.crashId = UUID.randomUUID().toString();
        crashInfo.history = ActivityHistory.INSTANCE.getHistory();

        // The thread name goes on the first line, above the stack trace.
        String stackTrace = "thread: " + thread.getName() + "\n" + ReportBuilder.stackTraceOf(throwable);
        crashInfo.nyyData = ReportBuilder.buildNyyData(crashInfo.crashId, "JAVA_CRASH",
                System.currentTimeMillis(), stackTrace, 0);
        crashInfo.fileList = new ArrayList<>();
        // The path is added even when the write failed, so fileList may name a file that does not
        // exist.
        crashInfo.fileList.add(writeCrashFile(crashInfo.crashId, stackTrace));
        return crashInfo;
    }

    private static String writeCrashFile(String crashId, String stackTrace) {
        String path = ReportBuilder.crashDir() + crashId + CrashFileHelper.CRASH_SUFFIX;
        try {
            FileOutputStream out = new FileOutputStream(path);
            // UTF-8 is explicit so the bytes do not depend on the device charset.
            out.write(stackTrace.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

}
