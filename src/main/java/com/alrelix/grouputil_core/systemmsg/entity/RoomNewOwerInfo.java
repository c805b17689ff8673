package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：fromUid 成为房间新房主
 */
public class RoomNewOwerInfo {
    /**
     * Getters only: outside reflection every field stays 0 or null.
     */
    private long roomId;
    private long fromUid;
    private String name;
    private String logo;

    public long getRoomId() {
        return roomId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
