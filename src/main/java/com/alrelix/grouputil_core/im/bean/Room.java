package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * A video room, as the room server returns it. Stored through LitePal in the room table keyed by
 * roomId, and also sent as the body of a room share message (MSG_TYPE_ROOM), where chatType tells
 * a group share (1) from a private one (0).
 */
@DontProguardClass
public class Room extends DbManager<Room> implements Serializable {
    /**
     * Row key of the room table; the same roomId means the same stored room. No serialVersionUID
     * is declared, so changing this class breaks reading older serialized copies.
     */
    private long roomId;
    private String name;
    private String logo;
    private String desc;
    private long owner;
    private int memberCount;
    /**
     * Server text kept as is; it is never parsed or compared as a time here.
     */
    private String lastModify;
    /**
     * Meaningful for a share body (1 group, 0 private), yet stored as a room column too.
     */
    private int chatType;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
