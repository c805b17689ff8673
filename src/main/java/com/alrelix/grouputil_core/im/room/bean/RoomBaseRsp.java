package com.alrelix.grouputil_core.im.room.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Common reply to a room operation: the room and the server lastModify after the change.
 */
@DontProguardClass
public class RoomBaseRsp {
    private long roomId;
    /**
     * Kept as the server's text and never parsed here.
     */
    private String lastModify;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
}
