package com.alrelix.grouputil_core.systemmsg.entity;

import java.util.List;

/**
 * 推送：addids 被设为群 gid 的管理员
 */
public class PAddGrpManagersInfo {
    private long gid;
    /**
     * Null when the key is absent, so check before looping.
     */
    private List<Long> addids;

    public long getGid() {
        return gid;
    }

    public List<Long> getAddids() {
        return addids;
    }
}
