/*
 * Serializable pair of a group id and a from value. Both values are required by the only
 * constructor, and because a constructor is declared, Java provides no no-argument one.
 */
package com.alrelix.grouputil_core.group.bean;

import java.io.Serializable;

public class RequestMessageBean implements Serializable {
    private long groupId;
    private long from;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public RequestMessageBean(long groupId, long from) {
        this.groupId = groupId;
        this.from = from;
    }
}
