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
     * 选择分享房间类型
     *
     * @param requestCode
     * @param roomId
     * @param shareWish
     * @param shareType
     */
    void onClickRoomSuc(int requestCode, long roomId, String shareWish, int shareType);

    /**
     * 分享房间消息成功
     */
    void onShareRoomMsgSuc(int roomId);
}
