/*
 * Ties ANR detection to storage and upload: each detected ANR is saved in a per-app database and
 * sent twice, once as a text report and once with its files. It is removed from the database only
 * after the file upload gets status 200 or 201. uploadAll resends everything left from earlier
 * runs and then starts detection. After a new ANR, detection restarts when the text report
 * finishes.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.yy.sdk.crashreport.CrashReporter;
import com.yy.sdk.crashreport.ReportBuilder;
import com.yy.sdk.crashreport.ReportDatabase;

public class ANRReporter {
    private final ReportDatabase<ANRInfo> reportStore;
    private final ANRDetector detector;

    public ANRReporter(Context context) {
        String dbName = "ANRDB_" + ReportBuilder.appId();
        reportStore = new ReportDatabase<>(context, dbName);
        detector = new ANRDetector(context, new ANRDetector.AnrListener (){

            @Override
            public void onAnrDetected(ActivityManager.ProcessErrorStateInfo proc) {
                handleAnrDetected(proc);
            }
        });
    }

    public void uploadAll() {
        Log.i("ANRReport", "upload all ANRs");
        for (ANRInfo item : reportStore.loadAll()) {
            uploadAnr(item);
        }
        // check runs its first poll on this thread before handing further polls to the detector's
        // thread.
        detector.check();
    }

    private void uploadAnr(final ANRInfo anr) {
        CrashReporter.reportAnrWithFiles(anr, new CrashReporter.ReportCallback() {
            @Override
            public void onReportFinished(String url, boolean success, int errorCode, String extra) {
                Log.i("ANRReport", String.format("upload anr[id = %s] %s [status code = %s, ret = %s]",
                        anr.crashId, success ? "success" : "failed", errorCode, extra));
                // Only an HTTP response of 200 or 201 removes the record; any other outcome leaves
                // it stored for the next uploadAll.
                if (success && (errorCode == 201 || errorCode == 200)) {
                    reportStore.remove(anr);
                }
            }
        });
    }

    private void handleAnrDetected(ActivityManager.ProcessErrorStateInfo proc) {
        final ANRInfo anr = ANRInfo.generateANRInfo(proc);
        // Saved before either upload, so a failed upload leaves the record for the next uploadAll.
        reportStore.save(anr);

        CrashReporter.ReportCallback anrCallback = new CrashReporter.ReportCallback() {
            @Override
            public void onReportFinished(String url, boolean success, int errorCode, String extra) {
                Log.i("ANRReport", String.format("anr report[id = %s] report %s [status code = %s, ret = %s]",
                        anr.crashId, success ? "success" : "failed", errorCode, extra));
                // The detector stopped polling when it reported this ANR. Restarting here resumes
                // detection whether the text report succeeded or not.
                detector.check();
            }
        };
        CrashReporter.reportAnr(anr, anrCallback);

        uploadAnr(anr);
    }
}
