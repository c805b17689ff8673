/*
 * Declares the three basic callbacks of an upload mission, progress, error and finish, each given
 * the mission, plus a ready-made listener that ignores them all.
 */
package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_core.file.upload.entity.UploadMission;

/**
 * 上传文件的基础事件回调
 */
public interface UploadMissionListener {

    /**
     * Shared no-op instance; it cannot serve where the extended interface is required, which
     * therefore has its own.
     */
    UploadMissionListener EMPTY_LISTENER = new UploadMissionListener() {
        @Override
        public void onProgress(UploadMission mm, float rate, long loaded, long total) {

        }

        @Override
        public void onError(UploadMission mm, int errorNo, String errorMsg) {

        }

        @Override
        public void onFinished(UploadMission mm, String completeUrl) {

        }
    };

    void onProgress(UploadMission mm, float rate, long loaded, long total);

    void onError(UploadMission mm, int errorNo, String errorMsg);

    void onFinished(UploadMission mm, String completeUrl);

}
