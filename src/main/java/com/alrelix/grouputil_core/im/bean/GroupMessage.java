package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * One group chat message, stored through LitePal in the groupmessage table. fromOrTo is 1 for a
 * message this account sent and 0 for one it received; uid is the sender.
 */
@DontProguardClass
public class GroupMessage extends Message {
    /**
     * Only 1 (sent) and 0 (received) are used; any other int is stored unchecked.
     */
    private int fromOrTo;
    /**
     * For a sent message this is this account's own uid.
     */
    private long uid;
    private long groupId;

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

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
