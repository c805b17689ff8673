/*
 * Declares the contract of the download core module, which is registered through CoreModule. It
 * covers batch operations that report a BatchResult, the selection and edit state of the UI lists,
 * and starting, resuming, pausing or deleting one mission by its id. Most list and selection
 * methods take an isDownloaded flag, which splits missions into a downloaded list and a list of
 * all the others.
 */
package com.alrelix.grouputil_core.file.download;

import android.content.Context;
import android.util.SparseArray;

import com.alrelix.grouputil_core.file.BatchResult;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.Map;

public interface DownloadCore extends CoreModule {

    /**
     * The batch operations return a BatchResult instead of one boolean per mission.
     */
    BatchResult deleteSelected();

    BatchResult pauseAll();

    /**
     * Unlike pauseAll, resuming takes a Context and a listener, which are the same inputs download
     * needs to start a mission.
     */
    BatchResult resumeAll(Context context, final DownloadMissionListener externalListenter);

    /**
     * 把所有的任务设置成选中或者非选中
     */
    void setAllSelectStatus(boolean isDownloaded, Boolean isAllSelected);

    /**
     * 获取要显示的下载任务列表
     */
    SparseArray<DownloadMission> getFrontUiList();

    /**
     * The downloaded missions when isDownloaded, else all the others.
     */
    SparseArray<DownloadMission> getFrontUiList(boolean isDownloaded);

    /**
     * 改变选取状态
     */
    void changeSelectEditStatus(boolean isDownloaded, boolean editing);

    Map<Long, DownloadMission> getFrontUiResIdMissionMap();

    /**
     * 恢复运行某个下载任务
     */
    boolean resume(Context context, long id, final DownloadMissionListener externalListenter);

    /**
     * 删除一个下载任务
     */
    boolean delete(long id);

    /**
     * 暂停一个下载任务
     */
    boolean pause(long id);

    /**
     * 下载一个任务
     */
    void download(Context context, DownloadMission mission, final DownloadMissionListener externalListenter);

    /**
     * 正在下载中的任务总个数
     */
    int getDownloadingMissionNum();


}
