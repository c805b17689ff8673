package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 房间分享的代理
 */
public interface IImRoomShareCoreClient extends ICoreClient {
    /**
     * 加入房间成功
     */
    void onJoinRoomSuc(int requestCode, long roomId);

    /**
     * 点击房间时所在的房间: reCode 1 同一个房间, 2 不同房间
     *
     * @param requestCode
     * @param roomId
     * @param roomName
     * @param reCode
     */
    void onClickRoomSuc(int requestCode, long roomId, String roomName, int reCode);

    /**
     * 分享房间消息成功
     */
    void onShareRoomMsgSuc(int roomId);
}
