package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：房间过期解散
 */
public class OverdueRoomInfo {
    private long roomId;
    private long uid;
    /**
     * Name and logo come with the push, for showing a room that no longer exists.
     */
    private String name;
    private String logo;

    public long getRoomId() {
        return roomId;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
