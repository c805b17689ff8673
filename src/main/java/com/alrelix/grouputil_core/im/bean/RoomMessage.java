package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * One video-room chat message, stored through LitePal in the roommessage table; uid is the sender.
 */
@DontProguardClass
public class RoomMessage extends Message {
    private int fromOrTo;
    /**
     * Sender's uid; the room itself is identified by roomId.
     */
    private long uid;
    /**
     * Same key as Room.roomId in the room table.
     */
    private long roomId;

    public int getFromOrTo() {
        return fromOrTo;
    }

    public void setFromOrTo(int fromOrTo) {
        this.fromOrTo = fromOrTo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
