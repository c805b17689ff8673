package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：quituid 退出了群 gid
 */
public class PQuitGroupInfo {
    private long gid;
    /**
     * Spelled quituid, not uid, unlike the other group pushes; it must match the key.
     */
    private long quituid;

    public long getGid() {
        return gid;
    }

    public long getQuituid() {
        return quituid;
    }
}
