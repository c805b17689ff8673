/*
 * Listener contract for download UI events: item status and progress, list size and batch changes,
 * errors, completion and pause.
 */
package com.alrelix.grouputil_core.file.download;

import android.util.SparseArray;

import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 下载相关监听
 */
public interface IDownloadClient extends ICoreClient {
    void onUiListItemStatusChange(DownloadMission mission);
    /**
     * Receives the whole front list together with the mission that was added or deleted.
     */
    void onUiListSizeChange(SparseArray<DownloadMission> list, DownloadMission mission);
    void onUiListBatchStatusChange();
    void onUiListItemProcessChange(DownloadMission mission, float percentf, long size, long sizeDownloaded);
    void onError(DownloadMission mission, String errorMsg);
    void onCompleted(DownloadMission mission);
    void onPaused(DownloadMission mission);
}
