package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：uid 解散了群 gid
 */
public class PDisbandedGrpInfo {
    private long gid;
    /**
     * The user who disbanded the group, which may be the signed-in account itself.
     */
    private long uid;

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }
}
