package com.alrelix.grouputil_core.common.push;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 官方贴push 消息：toId with toIdType 3 addresses one user (the others go to everyone), extra
 * carries the kind and content.
 */
@DontProguardClass
public class OfficialPushInfo implements Serializable {
    /**
     * toId is a long, so user ids beyond the int range fit. It counts only when toIdType is 3.
     */
    private long toId;
    private int toIdType;
    private OfficialPushExtra extra;

    public long getToId() {
        return toId;
    }

    public int getToIdType() {
        return toIdType;
    }

    public OfficialPushExtra getExtra() {
        return extra;
    }
}
