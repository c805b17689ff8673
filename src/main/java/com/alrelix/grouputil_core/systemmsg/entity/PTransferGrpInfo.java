package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：uid 把群 gid 转让给 touid
 */
public class PTransferGrpInfo {
    /**
     * Getters only: outside reflection the fields keep their default 0.
     */
    private long gid;
    private long uid;
    private long touid;
    private int type;

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }

    public long getTouid() {
        return touid;
    }

    public int getType() {
        return type;
    }
}
