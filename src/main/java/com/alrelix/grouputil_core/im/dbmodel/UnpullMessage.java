package com.alrelix.grouputil_core.im.dbmodel;

import java.io.Serializable;

/**
 * The older part of a group's message range that a sync skipped, kept in the file cache under
 * "unpull_<uid>_<groupId>" until the chat fetches messages fromMsgId..lastMsgId.
 */
public class UnpullMessage implements Serializable {
    /**
     * No serialVersionUID is declared, so changing this class can stop older cached copies from
     * reading.
     */
    private long uid;
    private long groupId;
    private long fromMsgId;
    private long lastMsgId;
    /**
     * No getter exists for createTime, uid or groupId; only toString shows them.
     */
    private long createTime;

    /**
     * Values are stored as given; fromMsgId <= lastMsgId is not checked.
     */
    public UnpullMessage(long uid, long groupId, long fromMsgId, long lastMsgId, long createTime) {
        this.uid = uid;
        this.groupId = groupId;
        this.fromMsgId = fromMsgId;
        this.lastMsgId = lastMsgId;
        this.createTime = createTime;
    }

    public long getFromMsgId() {
        return fromMsgId;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    @Override
    public String toString() {
        return "UnpullMessage{uid=" + uid + ", groupId=" + groupId + ", fromMsgId=" + fromMsgId
                + ", lastMsgId=" + lastMsgId + ", createTime=" + createTime + "}";
    }
}
