package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * One private chat message, stored through LitePal in the singlemessage table. fromOrTo is 1 for a
 * message this account sent and 0 for one it received.
 */
@DontProguardClass
public class SingleMessage extends Message {
    private int fromOrTo;
    /**
     * With fromOrTo 1 this is this account's uid; with 0 toUid is, and the other field holds the
     * peer.
     */
    private long fromUid;
    private long toUid;

    public int getFromOrTo() {
        return fromOrTo;
    }

    public void setFromOrTo(int fromOrTo) {
        this.fromOrTo = fromOrTo;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }
}
