package com.alrelix.grouputil_core.im.room;

import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * sendRoomMessage sends to the server before it stores anything; saveRoomMessages stores messages
 * locally without sending.
 */
public interface RoomMessageService extends CoreModule {
    void saveRoomMessages(List<RoomMessage> roomMessage);
    void sendRoomMessage(RoomMessage roomMessage);
}
