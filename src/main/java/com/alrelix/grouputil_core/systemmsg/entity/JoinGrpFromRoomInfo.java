package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：从房间一键成群
 */
public class JoinGrpFromRoomInfo {
    /**
     * Carries no gid; the group is reached only through the room.
     */
    private long roomId;
    private long fromUid;

    public long getRoomId() {
        return roomId;
    }

    public long getFromUid() {
        return fromUid;
    }
}
