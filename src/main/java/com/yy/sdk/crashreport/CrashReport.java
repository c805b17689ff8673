package com.yy.sdk.crashreport;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.yy.sdk.crashreport.anr.ANRReporter;

import java.util.Map;

/**
 * What the application calls: init sets up the reporter and catches Java crashes, which are
 * stored and uploaded on the next start; ANR detection, the crash callback, the user's log file
 * and extra info are set here.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";

    public interface CrashCallback {
        /**
         * Called on the crashing thread once the crash report has been stored.
         */
        void onCrash(String crashId, boolean isNativeCrash, String dumpFile);
    }

    /**
     * The callback is read on whichever thread crashes, so volatile makes a later setCrashCallback
     * visible there.
     */
    private static volatile CrashCallback crashCallback;
    private static ReportDatabase<CrashInfo> crashStore;

    /**
     * Only the first call takes effect.
     */
    public static synchronized void init(Context context, String appId, String market) {
        // crashStore also serves as the "already initialized" flag.
        if (crashStore != null) {
            return;
        }
        // The application context is used so that no activity passed in is held on to. Activity
        // history is only recorded when the context is an Application.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ReportBuilder.init(appContext, appId, market);
        if (appContext instanceof Application) {
            ActivityHistory.INSTANCE.init((Application) appContext);
        }
        CrashReporter.init(appContext);
        // Each app id gets its own database, for example "CRASHDB_" + appId.
        crashStore = new ReportDatabase<>(appContext, "CRASHDB_" + ReportBuilder.appId());

        // The earlier handler is kept so its behaviour, usually ending the process, still happens
        // after the crash is stored.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The crash is stored first, because the previous handler may end the process.
                handleCrash(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });

        uploadStoredCrashes();
    }

    static void handleCrash(Thread thread, Throwable throwable) {
        // Throwable is caught so a failure while reporting cannot replace the original crash. The
        // previous handler still runs.
        try {
            CrashInfo crash = CrashInfo.generateCrashInfo(thread, throwable);
            crashStore.save(crash);
            CrashCallback callback = crashCallback;
            if (callback != null) {
                // Entry 0 is the .crash file written by generateCrashInfo.
                callback.onCrash(crash.crashId, false, crash.fileList.get(0));
            }
        } catch (Throwable t) {
            Log.e(TAG, "store crash failed", t);
        }
    }

    /**
     * Sends the crashes stored by earlier runs; each is deleted once the server took it.
     */
    private static void uploadStoredCrashes() {
        for (final CrashInfo crash : crashStore.loadAll()) {
            CrashReporter.reportCrash(crash, new CrashReporter.ReportCallback() {
                @Override
                public void onReportFinished(String url, boolean success, int errorCode, String extra) {
                    Log.i(TAG, "upload crash " + crash.crashId + " code: " + errorCode);
                    // Only success with status 200 or 201 deletes the crash. Anything else leaves
                    // it for the next start.
                    if (success && (errorCode == 200 || errorCode == 201)) {
                        crashStore.remove(crash);
                    }
                }
            });
        }
    }

    /**
     * Uploads the ANRs stored by earlier runs and starts watching for new ones. Needs init first.
     */
    public static void startANRDetecting(Context context) {
        new ANRReporter(context).uploadAll();
    }

    public static void setCrashCallback(CrashCallback callback) {
        crashCallback = callback;
    }

    /**
     * A log file of the app, attached to feedback reports.
     */
    public static void setUserLogFile(String path) {
        CrashFileHelper.addLogFile(path);
    }

    public static void setExtInfo(Map<String, String> info) {
        ReportBuilder.setExtInfo(info);
    }
}
