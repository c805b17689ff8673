/*
 * Listeners for room messages: saveRoomMessages delivers each stored batch to onReceiveRoomMsgSuc,
 * and a sent message reaches loadRoomMessage after the server accepts it and its local save
 * succeeds.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 房间消息的代理
 */
public interface IImRoomMessageCoreClient extends ICoreClient {
    /**
     * 收到房间消息成功
     */
    void onReceiveRoomMsgSuc(List<RoomMessage> roomMessage);

    /**
     * 查询房间消息成功
     * @param roomMessages
     */
    void onQueryRoomMsgSuc(List<RoomMessage> roomMessages);

    void loadRoomMessage(RoomMessage roomMessage);
}
