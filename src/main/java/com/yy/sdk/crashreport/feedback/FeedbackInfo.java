/*
 * Builds feedback reports as ReportInfo objects tagged "FEEDBACK" in their nyyData. Every public
 * factory first calls generateBaseFeedbackInfo, which assigns a fresh random crashId, captures the
 * activity history and seeds fileList with the crash dump path and any log files. The overloads
 * then append either a screenshot of the given activity or caller-supplied files that exist on
 * disk. The screenshot is written under the crash directory and named after the same crashId, so
 * the report and its image share one identifier.
 */
package com.yy.sdk.crashreport.feedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.CrashFileHelper;
import com.yy.sdk.crashreport.ReportBuilder;
import com.yy.sdk.crashreport.ReportInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeedbackInfo extends ReportInfo {

    private static final String TAG = "FeedbackReport";

    public static FeedbackInfo generateFeedbackInfo(int reportLevel, String reportMessage) {
        return generateBaseFeedbackInfo(reportLevel, reportMessage);
    }

    public static FeedbackInfo generateFeedbackInfo(int reportLevel, String reportMessage,
                                                    Activity activity) {
        FeedbackInfo feedbackInfo = generateBaseFeedbackInfo(reportLevel, reportMessage);

        // A null or empty path means the drawing cache gave no bitmap, so nothing is attached.
        String screenshotPath = getScreenshot(feedbackInfo.crashId, activity);
        if ((screenshotPath != null) && (screenshotPath.length() > 0)) {
            feedbackInfo.fileList.add(screenshotPath);
        }

        return feedbackInfo;
    }

    public static FeedbackInfo generateFeedbackInfo(int reportLevel, String reportMessage, String... fileList) {
        FeedbackInfo feedbackInfo = generateBaseFeedbackInfo(reportLevel, reportMessage);

        // Null entries and paths that do not exist are skipped; duplicates are kept, including
        // ones already added from the dump or log list.
        for (String filePath : fileList) {
            if (filePath == null) {
                continue;
            }
            File file = new File(filePath);
            if (file.exists()) {
                feedbackInfo.fileList.add(filePath);
            }
        }

        return feedbackInfo;
    }

    private static FeedbackInfo generateBaseFeedbackInfo(int reportLevel, String reportMessage) {
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.crashId = UUID.randomUUID().toString();
        feedbackInfo.history = ActivityHistory.INSTANCE.getHistory();
        feedbackInfo.nyyData = ReportBuilder.buildNyyData(feedbackInfo.crashId, "FEEDBACK", System.currentTimeMillis(),
                reportMessage, reportLevel);
        feedbackInfo.fileList = new ArrayList<String>();
        String crashDumpPath = CrashFileHelper.getDumpFilePath();
        // getDumpFilePath must return a non-null string, since length() is called on it; an empty
        // string means there is no dump to attach.
        if (crashDumpPath.length() > 0) {
            feedbackInfo.fileList.add(crashDumpPath);
        }

        List<String> logList = CrashFileHelper.getLogFileList();
        if (logList != null && !logList.isEmpty()) {
            feedbackInfo.fileList.addAll(logList);
        }

        return feedbackInfo;
    }

    private static String getScreenshot(String crashId, Activity activity) {

        // obtain screenshot and save as jpg.
        View view = activity.findViewById(android.R.id.content).getRootView();
        // The root view's drawing-cache setting is saved here and restored on both exit paths, so
        // taking the screenshot leaves the view as it found it.
        boolean enabled = view.isDrawingCacheEnabled();
        view.setDrawingCacheEnabled(true);
        Bitmap screenShot = view.getDrawingCache();
        if (screenShot == null) {
            view.setDrawingCacheEnabled(enabled);
            return null;
        }
        // crashDir() is concatenated directly with crashId and ".jpg", so it must already end in a
        // path separator.
        String screenshotPath = ReportBuilder.crashDir() + crashId + ".jpg";
        File shotFile = new File(screenshotPath);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(shotFile);
            screenShot.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException exp) {
            // Write failures are only logged; the path is still returned and added to the report.
            Log.e(TAG, "create screenshot failed", exp);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        view.setDrawingCacheEnabled(enabled);

        return screenshotPath;
    }
}
