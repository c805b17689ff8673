/*
 * Starts a download of a shared resource through DownloadCore and chooses how to build the mission
 * from the resource's file type and view type. When the caller passes no listener, a default one
 * shows toasts on init, completion and error. resourceInfo must be non-null, because its fields
 * are read without a check.
 */
package com.alrelix.grouputil.util;

import android.content.Context;

import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

/**
 * 资源下载器
 */

public class ResourceDownloader {

    public static void download(final Context context, ResourceInfo resourceInfo, DownloadMissionListener listener) {
        // This default is used only when the caller passes null; it ignores start and progress
        // events.
        if (null == listener) {
            listener = new DownloadMissionListener() {
                @Override
                public void onInit(DownloadMission mission) {
                    ToastUtils.show(context, "下载任务中");
                }

                @Override
                public void onStart(DownloadMission mission) {

                }

                @Override
                public void onComplete(DownloadMission mission, String path) {
                    ToastUtils.show(context, mission.getFileName() + "下载完成");

                }

                @Override
                public void onProcess(DownloadMission mission, float progress, long total, long elapsed) {

                }

                @Override
                public void onError(DownloadMission mission, int code, String msg) {
                    Logger2.i(this, "downloadRes " + msg + code);
                    ToastUtils.show(context, msg);
                }
            };

        }


        DownloadMission downloadMission = null;

        // Magnet and btVideo resources can be fetched only once getBs2Url is non-empty. An empty
        // value shows a toast and returns before DownloadCore is called.
        if (resourceInfo.getFileType() == UploadFileType.btVideo.getType()
                || resourceInfo.getFileType() == UploadFileType.magnet.getType()) {
            try {
                if (StringUtils2.isEmpty(resourceInfo.getBs2Url())) {
                    ToastUtils.show(context,"该资源还在转码中，暂时不能下载");
                    return;
                }
                downloadMission = DownloadMission.downloadPublicRes(resourceInfo.getResId(), true);
            } catch (Exception exception) {
                Logger2.e(context, exception.getMessage(), exception);
                // The error reaches the listener with a null mission, so any listener's onError
                // must handle a null mission.
                listener.onError(null, 400, "下载失败 " + exception.getMessage());
            }
        } else {
            Long resourceId = resourceInfo.getResId();
            int type = resourceInfo.getViewType();
            // Public files and missInGroup views use downloadPublicRes; every other view type goes
            // through downloadReadOnceInfo.
            if (type == UploadViewType.publicFile.getType() || type == UploadViewType.missInGroup.getType()) {
                downloadMission = DownloadMission.downloadPublicRes(resourceId, true);
            } else {
                downloadMission = DownloadMission.downloadReadOnceInfo(resourceId, true);
            }

        }

        CoreManager.getCore(DownloadCore.class).download(context, downloadMission, listener);
    }
}
