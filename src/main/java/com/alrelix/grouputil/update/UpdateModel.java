/*
 * Wraps an app-update SDK as a single enum instance. init() configures the SDK with the update APK
 * directory, a product id, the channel as app name and a logger, and must run before the other
 * calls. queryLastVersionInfo() and downloadApk() hand the SDK callbacks that turn its results
 * into broadcasts to registered IUpdateMsgClient instances through CoreManager. The version
 * query's result is kept in mUpdateNote for getUpdateNote().
 */
package com.alrelix.grouputil.update;

import android.content.Context;
import android.util.Log;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.yy.androidlib.util.app.ChannelHelper;
import com.yy.update.AppUpdateServices;
import com.yy.update.UpdateConfig;
import com.yy.update.listener.DownloadListener;
import com.yy.update.listener.ResponseListener;
import com.yy.update.listener.TaskListener;
import com.yy.update.listener.model.ErrorInfo;
import com.yy.update.listener.model.ProgressInfo;
import com.yy.update.listener.model.VersionInfo;
import com.yy.update.log.HttpClientConfig;

import java.io.File;

public enum  UpdateModel {
    INSTANCE;
    private static final int NOTIFY_UPDATE_AVAILABLE = 0;
    private static final int NOTIFY_UPDATE_ERROR = 1;
    private static final int NOTIFY_UPDATE_NOT_AVAILABLE = 2;

    // 升级内容.
    private String mUpdateNote;

    public void init(Context context) {
        initSDK(context);
    }

    public void queryLastVersionInfo() {
        AppUpdateServices.getInstance().startUpdate(0L, 0L, new VersionQueryCallback());
    }

    public void downloadApk() {
        AppUpdateServices.getInstance().downloadWithListener(new DownloadCallback(), null);
    }

    public void installApk() {
        // This only marks the directory: deleteOnExit removes it at JVM exit, and a directory is
        // deleted only if it is empty by then.
        if (BasicConfig.INSTANCE.getLogDir() != null) {
            File flag_dir = BasicConfig.INSTANCE.getLogDir();
            flag_dir.deleteOnExit();
        }
        // The listener ignores every response, so this call reports nothing back to clients.
        AppUpdateServices.getInstance().downloadWithResponse(new IgnoringCallback());
    }

    private void initSDK(Context context) {
        String downloadDir = BasicConfig.INSTANCE.getUpdateApkDir().getAbsolutePath();
        UpdateConfig config = new UpdateConfig.Builder(context)
                .setDownloadDir(downloadDir)
                .setHttpClientConfig(new UpdateLogger())
                .setProductId("grouputil-android")
                .setAppName(ChannelHelper.getChannel(context))
                .build();
        AppUpdateServices.getInstance().init(config);
    }

    /**
     * Sends SDK log lines to the statistics logger by android.util.Log priority; any other
     * priority goes to the verbose level.
     */
    private static class UpdateLogger implements HttpClientConfig {

        @Override
        public void log(int priority, String logInfo, Object... args) {
            switch (priority) {
                case Log.ERROR:
                    com.yy.hiidostatis.inner.util.log.Logger.error("UpdateSDK", logInfo, args);
                    break;
                case Log.INFO:
                    com.yy.hiidostatis.inner.util.log.Logger.info("UpdateSDK", logInfo, args);
                    break;
                case Log.WARN:
                    com.yy.hiidostatis.inner.util.log.Logger.warn("UpdateSDK", logInfo, args);
                    break;
                case Log.DEBUG:
                    com.yy.hiidostatis.inner.util.log.Logger.debug("UpdateSDK", logInfo, args);
                    break;
                default:
                    com.yy.hiidostatis.inner.util.log.Logger.verbose("UpdateSDK", logInfo, args);
                    break;
            }
        }
    }

    /**
     * Each case passes an IUpdateMsgClient method name as a string, so these literals must follow
     * that interface if its methods are renamed. An unknown value sends nothing.
     */
    private void sendNotify(int which) {
        switch (which) {
            case NOTIFY_UPDATE_AVAILABLE:
                CoreManager.notifyClients(IUpdateMsgClient.class, "onUpdateAvailable");
                break;
            case NOTIFY_UPDATE_ERROR:
                CoreManager.notifyClients(IUpdateMsgClient.class, "onUpdateError");
                break;
            case NOTIFY_UPDATE_NOT_AVAILABLE:
                CoreManager.notifyClients(IUpdateMsgClient.class, "onUpdateNotAvailable");
                break;
            default:
                break;
        }
    }

    /**
     * Returns the version name from the last query answered with 200, not release notes; it is
     * null until such an answer arrives.
     */
    public String getUpdateNote() {
        return mUpdateNote;
    }

    private class VersionQueryCallback implements TaskListener {

        @Override
        public void onVersion(int errorCode, VersionInfo versionInfo) {
            // Only codes 101, 204 and 200 lead to a notification; any other code sends none.
            if (errorCode == 101) {
                sendNotify(NOTIFY_UPDATE_ERROR);
            } else if (errorCode == 204) {
                sendNotify(NOTIFY_UPDATE_NOT_AVAILABLE);
            } else if (errorCode == 200) {
                // versionInfo is read only on code 200.
                mUpdateNote = versionInfo.getVersionName();
                sendNotify(NOTIFY_UPDATE_AVAILABLE);
            }
        }
    }

    private class IgnoringCallback implements ResponseListener {

        @Override
        public void onResponse(int errorCode, ProgressInfo progressInfo) {

        }
    }

    private static class DownloadCallback implements DownloadListener {

        @Override
        public void onResult(int errorCode, String filePath) {

        }

        @Override
        public void onProgress(long size, long total) {
            // Reports whose total is zero or unknown are skipped, which avoids dividing by zero.
            // The ceiling rounds up, so 1 of 3 bytes gives 33.3, reported as 34.
            if (total > 0) {
                // 显示进度.
                CoreManager.notifyClients(IUpdateMsgClient.class,
                        "onDownloadApkProgress",
                        (int) Math.ceil(size * 100.0 / total));
            }
        }

        /**
         * Clients receive only the isDownload flag; errorCode and errorInfo are dropped.
         */
        @Override
        public void onComplete(boolean isDownload, int errorCode, ErrorInfo errorInfo) {
            // 下载完成.
            CoreManager.notifyClients(IUpdateMsgClient.class,
                    "onDownloadApkStatus",
                    isDownload);
        }

    }
}
