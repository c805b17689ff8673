package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：uid 邀请 to_uid 加入群 gid
 */
public class InviteInfo {
    private long gid;
    private long uid;
    /**
     * All ids are primitive longs, so an absent key reads as 0.
     */
    private long to_uid;

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }

    public long getTo_uid() {
        return to_uid;
    }
}
