package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：fromUid 邀请进房间
 */
public class RoomInviteJoinInfo {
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
