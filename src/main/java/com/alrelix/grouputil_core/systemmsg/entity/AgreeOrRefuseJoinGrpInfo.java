package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：管理员同意或拒绝入群申请；uid 为申请人，invite_uid 为邀请人
 */
public class AgreeOrRefuseJoinGrpInfo {
    private long gid;
    private long uid;
    /**
     * A primitive long, so an absent key leaves 0.
     */
    private long invite_uid;

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }

    public long getInvite_uid() {
        return invite_uid;
    }
}
