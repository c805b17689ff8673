package com.alrelix.grouputil_core.group.bean;

import java.io.Serializable;

/**
 * A group's message-id range still to pull, as the interval request answers it: messages after
 * from up to to.
 */
public class ResponseMessageBean implements Serializable {
    private long groupId;
    private long from;
    private long to;

    public long getGroupId() {
        return groupId;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }
}
