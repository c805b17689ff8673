package com.alrelix.grouputil_core.systemmsg.entity;

import java.util.List;

/**
 * 推送：uid 把 kickingids 踢出群 gid
 */
public class PKickingGrpMembersInfo {
    private long gid;
    private long uid;
    /**
     * Null when the key is absent. The signed-in account may be among those kicked.
     */
    private List<Long> kickingids;

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }

    public List<Long> getKickingids() {
        return kickingids;
    }
}
