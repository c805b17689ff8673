package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：uid 与 bid 的好友关系变化；flag 2 为同意添加，0 为解除
 */
public class PBuddyChangeInfo {
    /**
     * Public with no getter, unlike uid and bid. Only 2 and 0 are described.
     */
    public int flag;
    private long uid;
    private long bid;

    public long getUid() {
        return uid;
    }

    public long getBid() {
        return bid;
    }
}
