/*
 * Widens the base upload callbacks with notices for a changed rate and a ready URL, and supplies
 * EMPTY_EXT_LISTENER, which implements all five methods as no-ops.
 */
package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_core.file.upload.entity.UploadMission;

/**
 * 上传相关扩展事件回调类
 */
public interface UploadMissionExtListener extends UploadMissionListener {
    /**
     * As an interface field it is implicitly public static final: one shared instance to pass when
     * a listener is required but no reaction is wanted.
     */
    UploadMissionExtListener EMPTY_EXT_LISTENER = new UploadMissionExtListener() {

        @Override
        public void onProgress(UploadMission mm, float rate, long loaded, long total) {

        }

        @Override
        public void onError(UploadMission mm, int errorNo, String errorMsg) {

        }

        @Override
        public void onFinished(UploadMission mm, String completeUrl) {

        }

        @Override
        public void onRateChanged(UploadMission mm, float rate) {

        }


        @Override
        public void onUrlReady(UploadMission mm, String url) {

        }
    };

    /**
     * 上传任务的上传率变更
     */
    void onRateChanged(UploadMission mm, float rate);


    /**
     * 拿到上传任务的url
     */
    void onUrlReady(UploadMission mm, String url);


}
