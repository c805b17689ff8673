package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：无需验证直接入群；agree_type 1 为本人申请，0 为被邀请
 */
public class JoinGrpNoCheckInfo {
    private long gid;
    private long uid;
    /**
     * Spelled touid here, unlike to_uid in InviteInfo; it must match the key.
     */
    private long touid;
    private int agree_type;

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }

    public long getTouid() {
        return touid;
    }

    public int getAgree_type() {
        return agree_type;
    }
}
