package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：uid 删除了好友 bid
 */
public class PDeleBuddyInfo {
    private long uid;
    private long bid;
    /**
     * Has a getter here, unlike the public flag of PBuddyChangeInfo.
     */
    private int flag;

    public long getUid() {
        return uid;
    }

    public long getBid() {
        return bid;
    }

    public int getFlag() {
        return flag;
    }
}
