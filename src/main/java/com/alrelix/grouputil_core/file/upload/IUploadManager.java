package com.alrelix.grouputil_core.file.upload;

import android.content.Context;
import android.util.SparseArray;

import com.alrelix.grouputil_core.file.BatchResult;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * 上传任务管理：提交、暂停、恢复、删除上传任务，以及上传列表界面的选择、编辑状态
 */
public interface IUploadManager extends CoreModule {

    /**
     * 初始化上传器
     */
    void init(Context context);

    /**
     * 上传一个任务, 新任务先保存到数据库
     */
    void upload(Context context, UploadMission mission, UploadMissionListener listener);

    /**
     * 暂停一个上传任务
     */
    boolean pause(long missionId);

    /**
     * 恢复一个已暂停或失败的上传任务, 任务已在运行时返回false
     */
    boolean resume(Context context, long missionId, UploadMissionListener listener);

    /**
     * 删除一个上传任务
     */
    boolean delete(long missionId);

    /**
     * Pauses every waiting or running task. A task that cannot be stopped counts as a failure.
     */
    BatchResult pauseAll();

    /**
     * Resumes paused and failed tasks. When uploads are WiFi only and there is no WiFi, it returns
     * all zero counts.
     */
    BatchResult resumeAll(Context context, UploadMissionListener listener);

    /**
     * 获取要显示的上传任务列表
     */
    SparseArray<UploadMission> getFrontUiList();

    /**
     * Followed by a list status change so views redraw.
     */
    void setAllSelectStatus(boolean selectStatus);

    /**
     * 进入或退出编辑状态, 同时清除所有选中
     */
    void changeSelectEditStatus(boolean editing);

    /**
     * 正在上传中的任务个数
     */
    int getUploadingMissionNum();

    /**
     * 列表中还没有上传完成的任务个数
     */
    int getNonUploadedMissionNum();

    /**
     * 该用户已上传完成的视频任务（数据库）
     */
    List<UploadMission> loadUploadMissionsWithVideoFromDb(long uid);
}
