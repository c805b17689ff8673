package com.yy.update.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.yy.update.AppUpdateServices;
import com.yy.update.TaskHolder;
import com.yy.update.UpdateCallback;
import com.yy.update.UpdateInfo;
import com.yy.update.download.DownloadExecutor;
import com.yy.update.download.DownloadHelper;
import com.yy.update.download.UrlParamsBuilder;
import com.yy.update.listener.DownloadListener;
import com.yy.update.listener.ResponseListener;
import com.yy.update.listener.TaskListener;
import com.yy.update.listener.model.ErrorInfo;
import com.yy.update.listener.model.ProgressInfo;
import com.yy.update.listener.model.VersionInfo;
import com.yy.update.log.Logger2;
import com.yy.update.util.PreferenceStore;
import com.yy.update.util.StringUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Executor;

/**
 * Builds the runnables of the update steps.
 * <ul>
 * <li>version: GET {server}/update/check?pid&n&uid&cn&tv&f=json&sv&scode; the answer is JSON
 * {"code":0,"version":"x.x.x","url","md5","desc","name","size"}. A version newer than the
 * app's source version gives 200 (state 1), an equal or older one 204, any failure 101.</li>
 * <li>download: fetches the package into downloadDir, resuming a partial ".tmp" file with a Range
 * request, checks the md5 and renames it (state 2).</li>
 * <li>response: hands the downloaded package to the system installer.</li>
 * <li>resume: after the app was updated to the downloaded version, reports it once
 * ({server}/update/report?...&s=1).</li>
 * </ul>
 * The server is AppUpdateServices' server url (UpdateConfig.serverUrl), else RELEASE_SERVER_URL.
 */
public final class TaskFactory {

    static final String RELEASE_SERVER_URL = "http://update.example";
    static final String SDK_VERSION = "1.0.0";
    static final String PREF_TARGET_VERSION = "pref_target_ver";

    /**
     * Result codes passed to TaskListener.onVersion.
     */
    public static final int CODE_AVAILABLE = 200;
    public static final int CODE_NO_UPDATE = 204;
    public static final int CODE_ERROR = 101;

    /**
     * Result codes passed to DownloadListener.onComplete; only DOWNLOAD_OK counts as success.
     */
    public static final int DOWNLOAD_OK = 0;
    public static final int DOWNLOAD_NETWORK_ERROR = 1;
    public static final int DOWNLOAD_IO_ERROR = 2;
    public static final int DOWNLOAD_MD5_MISMATCH = 3;

    private TaskFactory() {
    }

    static String serverUrl() {
        String url = AppUpdateServices.getInstance().productId;
        return StringUtils.isEmpty(url) ? RELEASE_SERVER_URL : url;
    }

    /**
     * @param tries how many times the version request is sent before 101 is reported
     */
    public static Runnable createVersionTask(final int tries, final TaskHolder.ActiveTask task,
                                             final Executor callbackExecutor, final TaskListener listener) {
        // Runs on a worker thread. If a listener is given, it is called exactly once through
        // callbackExecutor, whatever the outcome.
        return new Runnable() {
            @Override
            public void run() {
                UpdateInfo.UpdateInfoSnapshot config = task.info.config;
                // scode is the MD5 of productId, sourceVersion and secretKey joined with nothing
                // between them, e.g. "p1" + "1.2.0" + "k" hashes "p11.2.0k". A null part joins as
                // "null".
                String url = new UrlParamsBuilder()
                        .pid(config.productId)
                        .name(config.appName)
                        .uid(config.uid)
                        .channelName(config.channel)
                        .tv(config.sourceVersion)
                        .format("json")
                        .sdkVersion(SDK_VERSION)
                        .scode(StringUtils.md5Hex(config.productId + config.sourceVersion + config.secretKey))
                        .prepend(serverUrl() + "/update/check?")
                        .build();

                String body = null;
                // Stops at the first 2xx body. With tries of 0 no request is sent and the result
                // is 101.
                for (int i = 0; i < tries && body == null; i++) {
                    body = httpGet(url);
                }

                int what = CODE_ERROR;
                VersionInfo version = null;
                // A missing body, bad JSON, a code other than 0 or a version not in x.x.x form all
                // leave 101.
                if (body != null) {
                    try {
                        JSONObject json = new JSONObject(body);
                        String latest = json.optString("version");
                        if (json.optInt("code", -1) == 0 && StringUtils.isValidVersion(latest)) {
                            // The answer is written into task.info even when it is not newer.
                            UpdateInfo info = task.info;
                            info.version = latest;
                            info.url = json.optString("url");
                            info.md5 = json.optString("md5");
                            info.desc = json.optString("desc");
                            info.name = json.optString("name");
                            info.fileSize = json.optString("size");
                            version = new VersionInfo(info.desc);
                            // Compared number by number, so "1.10.0" beats "1.9.9". A
                            // sourceVersion with a non-numeric part throws here and ends as 101.
                            // Only a strictly newer version sets state 1.
                            if (StringUtils.compareVersion(latest, config.sourceVersion) > 0) {
                                task.state = 1;
                                what = CODE_AVAILABLE;
                            } else {
                                what = CODE_NO_UPDATE;
                            }
                        }
                    } catch (Exception e) {
                        Logger2.error("bad version answer: " + e);
                    }
                }
                Logger2.info("version request done, what=" + what);
                final int result = what;
                final VersionInfo versionInfo = version;
                if (listener != null) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVersion(result, versionInfo);
                        }
                    });
                }
            }
        };
    }

    public static Runnable createDownloadTask(TaskHolder.ActiveTask task, Executor callbackExecutor,
                                              DownloadListener listener) {
        return new PackageDownload(task, callbackExecutor, listener);
    }

    /**
     * The callback rides along with the download task it is attached to.
     */
    public static void attachCallback(Runnable r, UpdateCallback callback) {
        // Any other runnable ignores the callback.
        if (r instanceof PackageDownload) {
            ((PackageDownload) r).callback = callback;
        }
    }

    public static Runnable createResponseTask(final TaskHolder.ActiveTask task, final Executor callbackExecutor,
                                              final ResponseListener listener) {
        return new Runnable() {
            @Override
            public void run() {
                // 0 means the installer activity was started, not that the package got installed.
                // -1 means the file was missing or the start failed.
                int code = 0;
                try {
                    File apk = new File(task.info.path);
                    if (!apk.isFile()) {
                        throw new IllegalStateException("package not found: " + task.info.path);
                    }
                    Context context = task.context;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Needed because the context need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(apk);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger2.error("install failed: " + e);
                    code = -1;
                }
                final int result = code;
                if (listener != null) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(result, new ProgressInfo());
                        }
                    });
                }
            }
        };
    }

    public static Runnable createResumeTask(final Context context, final String channel, final String productId,
                                            final String secretKey, final String appName) {
        return new Runnable() {
            @Override
            public void run() {
                // The installed versionName is what gets reported. A null one joins into scode as
                // "null".
                String version = StringUtils.getVersionName(context);
                String url = new UrlParamsBuilder()
                        .pid(productId)
                        .name(appName)
                        .uid(StringUtils.getDefaultUid(context))
                        .channelName(channel)
                        .tv(version)
                        .status("1")
                        .sdkVersion(SDK_VERSION)
                        .scode(StringUtils.md5Hex(productId + version + secretKey))
                        .prepend(serverUrl() + "/update/report?")
                        .build();
                // The stored target version is removed only after a 2xx answer, so a failed report
                // leaves it in place.
                if (httpGet(url) != null) {
                    new PreferenceStore(context).remove(PREF_TARGET_VERSION);
                }
            }
        };
    }

    /**
     * The body of a 2xx answer, or null.
     */
    static String httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are limited separately, 10 s each.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status outside 200-299 yields null, the same as a network failure.
            if (conn.getResponseCode() / 100 != 2) {
                Logger2.error("http " + conn.getResponseCode() + " for " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger2.error("request failed: " + e + " url=" + url);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes. A read failure gives "", which never equals a
     * non-empty server md5, so the package then counts as mismatched.
     */
    static String md5OfFile(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            in.close();
            return StringUtils.toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Downloads the package to downloadDir/name. Bytes already in name.tmp are kept: the request
     * asks for the rest (Range: bytes=length-) and a 206 answer is appended; a 200 answer starts
     * the file over.
     */
    static class PackageDownload implements Runnable, DownloadExecutor.DownloadResponseListener {

        private final TaskHolder.ActiveTask task;
        private final Executor callbackExecutor;
        private final DownloadListener listener;
        UpdateCallback callback;
        /**
         * Starts as a network error, so a download that never reaches onResponse or onError still
         * ends as failed.
         */
        private int result = DOWNLOAD_NETWORK_ERROR;

        PackageDownload(TaskHolder.ActiveTask task, Executor callbackExecutor, DownloadListener listener) {
            this.task = task;
            this.callbackExecutor = callbackExecutor;
            this.listener = listener;
        }

        @Override
        public void run() {
            final UpdateInfo info = task.info;
            File dir = new File(info.config.downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Without a name from the server the file is productId_version.apk, e.g.
            // "p1_1.2.0.apk".
            String name = StringUtils.isEmpty(info.name) ? info.config.productId + "_" + info.version + ".apk" : info.name;
            info.path = new File(dir, name).getAbsolutePath();
            // Partial bytes stay in name.tmp until the md5 check passes; only then is the file
            // renamed to path.
            info.tmpPath = info.path + ".tmp";

            DownloadHelper.resumeDownload(new String[]{info.url}, info.tmpPath, this);

            if (result == DOWNLOAD_OK) {
                File tmp = new File(info.tmpPath);
                // With no md5 from the server the check is skipped.
                if (!StringUtils.isEmpty(info.md5) && !info.md5.equalsIgnoreCase(md5OfFile(tmp))) {
                    Logger2.error("md5 mismatch, package dropped");
                    // The bad file is removed so the next attempt starts from zero instead of
                    // resuming corrupt bytes.
                    tmp.delete();
                    result = DOWNLOAD_MD5_MISMATCH;
                } else {
                    File apk = new File(info.path);
                    // Clears any older file at the target path before the rename.
                    apk.delete();
                    if (tmp.renameTo(apk)) {
                        // State 2 and the stored target version are set only once the package is
                        // in place at info.path.
                        task.state = 2;
                        // Kept until the resume task's report succeeds and removes it.
                        new PreferenceStore(task.context).putString(PREF_TARGET_VERSION, info.version);
                    } else {
                        result = DOWNLOAD_IO_ERROR;
                    }
                }
            }

            final int code = result;
            if (listener != null) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // On success onResult comes before onComplete, both in the same callback
                        // run.
                        if (code == DOWNLOAD_OK) {
                            listener.onResult(code, info.path);
                            listener.onComplete(true, code, null);
                        } else {
                            listener.onComplete(false, code, new ErrorInfo());
                        }
                    }
                });
            }
        }

        @Override
        public void onResponse(int resCode, DownloadResponseBody responseBody) {
            final UpdateInfo info = task.info;
            // 206 means the server honoured the Range request. Any status other than 200 or 206
            // fails without touching the tmp file.
            if (resCode != 200 && resCode != 206) {
                Logger2.error("download answered " + resCode);
                result = DOWNLOAD_NETWORK_ERROR;
                return;
            }
            RandomAccessFile out = null;
            try {
                out = new RandomAccessFile(info.tmpPath, "rw");
                // A 206 body is appended after the bytes already on disk. A 200 body is the whole
                // file, so the file is cut to zero first.
                long offset = resCode == 206 ? out.length() : 0;
                out.setLength(offset);
                out.seek(offset);
                int length = responseBody.getContentLength();
                // The total is the whole package size: 3000 bytes on disk plus a 7000-byte 206
                // body gives 10000. An unknown length (-1) gives -1, and then no progress is
                // reported.
                long total = length < 0 ? -1 : offset + length;
                info.downloadedBytes = offset;
                info.totalBytes = total;

                InputStream in = responseBody.openStream();
                byte[] buf = new byte[8192];
                int n;
                // Starting at -1 makes the first chunk report. After that, a report goes out each
                // time the whole percent changes; with the numbers above the first report is at
                // 30%.
                long lastReported = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    info.downloadedBytes += n;
                    // 每增加 1% 报告一次进度
                    if (total > 0 && (info.downloadedBytes * 100 / total) != lastReported) {
                        lastReported = info.downloadedBytes * 100 / total;
                        reportProgress(info.downloadedBytes, total);
                    }
                }
                in.close();
                // Set only once the stream has ended. An exception mid-stream leaves the partial
                // bytes in the tmp file for a later resume.
                result = DOWNLOAD_OK;
            } catch (Exception e) {
                Logger2.error("download write failed: " + e);
                result = DOWNLOAD_IO_ERROR;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            Logger2.error("download failed: " + error);
            result = DOWNLOAD_NETWORK_ERROR;
        }

        /**
         * Posted through callbackExecutor, so progress calls arrive later while the download goes
         * on.
         */
        private void reportProgress(final long downloaded, final long total) {
            if (listener != null) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(downloaded, total);
                    }
                });
            }
        }
    }
}
