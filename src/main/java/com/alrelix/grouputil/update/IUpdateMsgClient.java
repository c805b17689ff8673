package com.alrelix.grouputil.update;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * @Description: 接收更新信息任务.
 */

public interface IUpdateMsgClient extends ICoreClient {

    /**
     * 有可用更新
     */
    void onUpdateAvailable();

    /**
     * 无可用更新
     */
    void onUpdateNotAvailable();

    /**
     * 更新错误
     */
    void onUpdateError();

    /**
     * 下载进度
     * @param progress
     */
    void onDownloadApkProgress(int progress);

    /**
     * 下载状态：true下载成功，false 下载失败.
     * @param isSuccess
     */
    void onDownloadApkStatus(boolean isSuccess);

}
