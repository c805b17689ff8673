package com.alrelix.grouputil_core.group.bean;

import java.io.Serializable;

/**
 * The newest msgId this client holds for a group, as reported to the server's message-id sync.
 */
public class LocalMessageBean implements Serializable {
    private long groupId;
    private long msgId;

    public LocalMessageBean(long groupId, long msgId) {
        this.groupId = groupId;
        this.msgId = msgId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getMsgId() {
        return msgId;
    }
}
