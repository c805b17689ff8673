package com.alrelix.grouputil_core.file.upload;

import android.util.SparseArray;

import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 上传相关监听（上传列表界面、聊天界面）
 */
public interface IUploadClient extends ICoreClient {
    /**
     * missions is the whole visible list after the change; mission is the one that was added or
     * removed.
     */
    void onUiListSizeChange(SparseArray<UploadMission> missions, UploadMission mission);

    /**
     * Carries no mission, so listeners reread the whole list.
     */
    void onUiListStatusChange();

    void onUiListItemChange(UploadMission mission);

    void onCompleted(UploadMission mission);

    void onError(UploadMission mission, String errMsg);

    void onPause(UploadMission mission);
}
