/*
 * Defines the callbacks through which a download reports on a DownloadMission: init, start,
 * progress, error and completion. INSTANCE is a ready-made implementation that only logs each
 * event.
 */
package com.alrelix.grouputil_core.file.download.bean;

import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;

public interface DownloadMissionListener {

    /**
     * Default listener. Each callback writes its arguments and the whole mission serialized by
     * JsonUtils through Logger2.e. That means every progress tick pays for a full JSON conversion
     * of the mission, so it suits debugging more than hot paths.
     */
    DownloadMissionListener INSTANCE = new DownloadMissionListener() {
        @Override
        public void onInit(DownloadMission mission) {
            Logger2.e(this, "onInit :" + JsonUtils.toJson(mission));
        }

        @Override
        public void onStart(DownloadMission mission) {
            Logger2.e(this, "onStart :" + JsonUtils.toJson(mission));
        }

        @Override
        public void onComplete(DownloadMission mission, String file_path) {
            Logger2.e(this, "onComplete file_path:" + file_path + ",mission:" + JsonUtils.toJson(mission));
        }

        @Override
        public void onProcess(DownloadMission mission, float percent, long total_len, long current_len) {
            Logger2.e(this, "onProcess percent:" + percent + ",total_len:" + total_len + ",current_len:" + current_len + ",mission:" + JsonUtils.toJson(mission));
        }

        @Override
        public void onError(DownloadMission mission, int code, String msg) {
            Logger2.e(this, "onError code:" + code + ",msg:" + msg + ",mission:" + JsonUtils.toJson(mission));
        }
    };

    /**
     * 初始化
     */
    void onInit(DownloadMission mission);

    /**
     * 下载进度
     */
    void onProcess(DownloadMission mission, float percent, long total_len, long current_len);

    /**
     * 发生了错误
     */
    void onError(DownloadMission mission, int code, String msg);

    /**
     * 完成
     */
    void onComplete(DownloadMission mission, String file_path);

    /**
     * 开始
     */
    void onStart(DownloadMission mission);
}
