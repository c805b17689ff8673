package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 房间信息的代理
 */
public interface IImRoomInfoCoreClient extends ICoreClient {
    /**
     * 更新房间UI
     */
    void onUpdateRoomUi(long roomId);

    /**
     * 更新房间主
     */
    void onUpdateRoomOwner(long roomId, long ownerUid);
}
