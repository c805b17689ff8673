package com.alrelix.grouputil_core.systemmsg.entity;

import java.util.List;

/**
 * 推送：delids 的群 gid 管理员权限被撤销
 */
public class PDelGrpManagersInfo {
    private long gid;
    /**
     * Null when the key is absent, so guard before iterating.
     */
    private List<Long> delids;

    public long getGid() {
        return gid;
    }

    public List<Long> getDelids() {
        return delids;
    }
}
