package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：入群申请待管理员验证；agree_type 为 AGREE_TYPE 时 uid 自己申请，否则由 invite_uid 邀请
 */
public class PJoinGrpCheckInfo {
    public static final int AGREE_TYPE = 1;

    private long gid;
    private long uid;
    private long invite_uid;
    /**
     * An absent agree_type reads as 0, not AGREE_TYPE, so the push reads as an invitation by
     * invite_uid.
     */
    private int agree_type;

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }

    public long getInvite_uid() {
        return invite_uid;
    }

    public int getAgree_type() {
        return agree_type;
    }
}
