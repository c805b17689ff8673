package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：已进入房间
 */
public class RoomJoinNotifyInfo {
    /**
     * Getters only: outside reflection both ids stay 0.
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
