/*
 * Sends crash, ANR and daily-active-user reports as multipart POST requests, and keeps a repeating
 * active-user ping running while the app is in the foreground. init must be called first, because
 * it stores the context and creates the two single-thread executors and the work handler that the
 * report and ping methods rely on. Text-only reports go through uploadData on one executor.
 * Reports with attachments are zipped by uploadWithFiles and sent on the other executor, so each
 * kind is sent one at a time but the two kinds can overlap. Both paths end in sendRequest, which
 * posts the form off the calling thread and reports the outcome through ReportCallback.
 */
package com.yy.sdk.crashreport;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.yy.sdk.crashreport.anr.ANRInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CrashReporter {

    /**
     * Called once per queued request, on the executor thread that ran it. success is true whenever
     * an HTTP response arrived, whatever its status, and errorCode then holds that status. Local
     * failures give success false with 201 (zipping) or -3 (building or sending the request).
     */
    public interface ReportCallback {
        void onReportFinished(String url, boolean success, int errorCode, String extra);
    }

    private static Context appContext;
    private static Handler workHandler;

    /**
     * True from the moment the ping loop is posted until stopDauTask runs. It is volatile because
     * startDauTask runs on the main thread from onActivityResumed, while stopDauTask runs on the
     * work thread.
     */
    private static volatile boolean dauScheduled;

    /**
     * Reports once and reposts itself every 15 minutes (1000 * 60 * 15 = 900,000 ms) on the work
     * thread, so a single post keeps the loop going until stopDauTask removes the pending run.
     */
    private static Runnable dauTask = new Runnable() {

        @Override
        public void run() {
            reportDau();
            workHandler.postDelayed(this, 1000 * 60 * 15);
        }
    };

    /**
     * Posted 30 seconds after the UI is hidden. If an activity resumes first, startDauTask removes
     * it and the ping loop keeps running.
     */
    private static Runnable dauStopTask = new Runnable() {

        @Override
        public void run() {
            stopDauTask();
        }
    };

    /**
     * Cap on the summed uncompressed size of non-dump attachments packed into one zip: 50 * 1024 *
     * 1024 = 52,428,800 bytes. It is read each time uploadWithFiles checks a file.
     */
    public static long maxFileBytes = 50 * 1024 * 1024;

    private static Executor fileUploadExecutor = null;
    private static Executor textUploadExecutor = null;

    /**
     * Only the first call has an effect, keyed on fileUploadExecutor being null, so later calls
     * keep the first context. The lifecycle hooks are registered only when given an Application on
     * API 14 or later; otherwise nothing in this class stops the ping loop started at the end.
     */
    public static void init(Context context) {
        if (fileUploadExecutor == null) {
            appContext = context;
            fileUploadExecutor = Executors.newSingleThreadExecutor();
            textUploadExecutor = Executors.newSingleThreadExecutor();
            dauScheduled = false;

            HandlerThread workThread = new HandlerThread("REUP");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());

            if (context instanceof Application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                registerLifecycleCallbacks((Application) context);
            }

            startDauTask();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                startDauTask();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, so
                // it marks the move to the background. The loop stops only after the 30-second
                // grace period.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    scheduleDelayedStop();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    private static void cancelDelayedStop() {
        workHandler.removeCallbacks(dauStopTask);
    }

    private static void scheduleDelayedStop() {
        workHandler.postDelayed(dauStopTask, 1000 * 30);
    }

    private static void stopDauTask() {
        workHandler.removeCallbacks(dauTask);
        dauScheduled = false;
    }

    /**
     * Cancels any pending stop first, so a quick return to the foreground keeps the current loop.
     * It then posts the loop only if it is not already running, which keeps repeated resumes from
     * stacking extra 15-minute chains. Any throwable is logged and dropped, so a lifecycle
     * callback never propagates it.
     */
    private static void startDauTask() {
        try {
            cancelDelayedStop();
            if (!dauScheduled) {
                dauScheduled = true;
                workHandler.post(dauTask);
            }
        } catch (Throwable throwable) {
            Log.d("CrashReport", "report dau failed");
        }
    }

    /**
     * Builds a fresh report on each call and sends it text-only. The return value only says the
     * request was queued; the outcome is just logged.
     */
    public static boolean reportDau() {
        return uploadReport(ReportBuilder.newReportInfo(), null, "https://crash-reporting.example/dau/reporting", new ReportCallback() {
            @Override
            public void onReportFinished(String url, boolean success, int errorCode, String extra) {
                Log.d("CrashReport", "dau, success: " + success + ", code: " + errorCode);
            }
        });
    }

    /**
     * Text-only crash report: errorMsg, when non-empty, is added as the errorInfo field, and the
     * report's file list is not sent.
     */
    public static boolean reportCrash(CrashInfo report, String errorMsg, ReportCallback callback) {
        return uploadReport(report, errorMsg, "https://crash-reporting.example/crash/reporting", callback);
    }

    public static boolean reportAnr(ANRInfo report, ReportCallback callback) {
        return uploadReport(report, null, "https://crash-reporting.example/anr/reporting", callback);
    }

    /**
     * Same endpoint as the text variant, but sends the report's files zipped on the file executor
     * and has no errorInfo field.
     */
    public static boolean reportCrash(CrashInfo reportInfo, ReportCallback callback) {
        return uploadWithFiles(reportInfo, "https://crash-reporting.example/crash/reporting", callback);
    }

    public static boolean reportAnrWithFiles(ANRInfo reportInfo, ReportCallback callback) {
        return uploadWithFiles(reportInfo, "https://crash-reporting.example/anr/reporting", callback);
    }

    private static boolean uploadReport(ReportInfo report, String errorMsg, String reportUrl, ReportCallback callback) {
        return uploadData(report.nyyData, errorMsg, reportUrl, callback);
    }

    /**
     * Returns false and calls back with code 201 if anything throws while building the zip. That
     * includes two paths with the same base name, since ZipOutputStream rejects duplicate entry
     * names.
     */
    private static boolean uploadWithFiles(ReportInfo reportInfo, String reportUrl, final ReportCallback callback) {
        boolean started;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("appId", ReportBuilder.appId());
            params.put("sign", "");
            params.put("data", reportInfo.nyyData);

            String zipPath = null;
            List<String> fileList = new ArrayList<>();
            // Null and empty paths are dropped, so they neither become zip entries nor make the
            // list count as non-empty.
            for (String fileName : reportInfo.fileList) {
                if (fileName != null && fileName.length() > 0) {
                    fileList.add(fileName);
                }
            }

            if (fileList.size() > 0) {

                // The zip is named after the crash id in the crash directory, so uploading the
                // same report again overwrites the earlier archive.
                zipPath = ReportBuilder.crashDir() + File.separator + reportInfo.crashId + ".zip";
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
                File zipFile = new File(zipPath);
                int zipSize = 0;
                for (String fileName : fileList) {
                    File fileToZip;
                    FileInputStream in;
                    try {
                        fileToZip = new File(fileName);
                        in = new FileInputStream(fileToZip);
                    } catch (Exception e) {
                        // A file that cannot be opened is logged and skipped; the rest of the
                        // archive is still built and sent.
                        Log.e("CrashUploader", "uploadReport file not exist : " + fileName);
                        Log.e("CrashUploader", ReportBuilder.stackTraceOf(e));
                        continue;
                    }

                    // dump files are always packed; other files only while the total stays within the limit
                    if (!(fileName != null && fileName.endsWith("dmp")) && zipSize + fileToZip.length() > maxFileBytes) {
                        in.close();
                        continue;
                    }

                    // Example: with 40 MiB already packed, a 15 MiB log is skipped by the check
                    // above. A 15 MiB .dmp is still added and raises the total to 55 MiB, so every
                    // later non-dump file is then skipped.
                    zipSize += fileToZip.length();

                    ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                    out.putNextEntry(zipEntry);
                    byte[] bytes = new byte[1024 * 10];
                    int length;
                    while ((length = in.read(bytes)) != -1) {
                        out.write(bytes, 0, length);
                    }
                    in.close();
                    out.closeEntry();
                }
                // The archive must be finished and closed before it is queued, because the worker
                // reads it from disk later on another thread.
                out.finish();
                out.close();

                started = sendRequest(fileUploadExecutor, reportUrl, params, zipPath, callback);
            } else {
                // With no usable paths, the form is posted without a file part.
                started = sendRequest(fileUploadExecutor, reportUrl, params, null, callback);
            }
        } catch (Exception e) {
            started = false;
            if (callback != null) {
                callback.onReportFinished(reportUrl, false, 201, "");
            }
        }
        return started;
    }

    private static boolean uploadData(String data, String errorMsg, String reportUrl, ReportCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", ReportBuilder.appId());
        params.put("sign", "");
        params.put("data", data);
        if (errorMsg != null && errorMsg.length() > 0) {
            params.put("errorInfo", errorMsg);
        }

        return sendRequest(textUploadExecutor, reportUrl, params, null, callback);
    }

    /**
     * Returns true as soon as the work is queued when reportUrl is non-empty. Otherwise it returns
     * false without queuing anything or calling back. The actual outcome only reaches the
     * callback.
     */
    public static boolean sendRequest(Executor executor, final String reportUrl, final Map<String, String> textInputs, final String filePath, final ReportCallback callback) {
        boolean started = false;
        if (reportUrl != null && reportUrl.length() > 0) {
            started = true;
            Runnable worker = new Runnable() {
                @Override
                public void run() {
                    try {
                        MultipartBody.Builder requestBodyBuilder  = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        for (Map.Entry<String, String> input : textInputs.entrySet()) {
                            // Each text input becomes its own form-data part, named by its map
                            // key.
                            requestBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + input.getKey() + "\""), RequestBody.create(null, input.getValue()));
                        }

                        if (filePath != null && filePath.length() > 0) {
                            File uploadFile = new File(filePath);
                            // The content type is guessed from the file name through the JDK's
                            // file name map.
                            String type = URLConnection.getFileNameMap().getContentTypeFor(filePath);
                            MediaType mediaType = MediaType.parse(type);
                            requestBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"files\"; filename=\"" + uploadFile.getName() + "\""), RequestBody.create(mediaType, uploadFile));
                        }
                        RequestBody body = requestBodyBuilder.build();

                        Request request = new Request.Builder()
                                .url(reportUrl)
                                .post(body)
                                .build();

                        // A new client is built per request with a 3 s connect limit and a 5 s
                        // write limit; the read timeout keeps OkHttp's default.
                        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                        okHttpClientBuilder.connectTimeout(3000, TimeUnit.MILLISECONDS);
                        okHttpClientBuilder.writeTimeout(5000, TimeUnit.MILLISECONDS);
                        OkHttpClient client = okHttpClientBuilder.build();

                        Response response = client.newCall(request).execute();

                        // string() reads the whole body and closes it. A non-2xx status still
                        // counts as success here, leaving callers to judge errorCode, as
                        // ANRReporter does with 200 and 201.
                        String extra = response.body().string();
                        int errorCode = response.code();

                        if (callback != null) {
                            callback.onReportFinished(reportUrl, true, errorCode, extra);
                        }

                    } catch (Exception e) {
                        // Any exception is reported as code -3, whether it comes from a malformed
                        // URL, an unreadable upload file or a network error.
                        if (callback != null) {
                            callback.onReportFinished(reportUrl, false, -3, "");
                        }
                    }
                }
            };
            executor.execute(worker);
        }
        return started;
    }
}
