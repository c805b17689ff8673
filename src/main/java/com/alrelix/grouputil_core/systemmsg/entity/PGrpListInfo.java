package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：uid 的群列表变化，op 为 OP_JOIN 或 OP_EXIT
 */
public class PGrpListInfo {
    public static final int OP_EXIT = 0;
    public static final int OP_JOIN = 1;

    private long gid;
    private long uid;
    /**
     * Only OP_JOIN and OP_EXIT are defined. An absent op reads as 0, OP_EXIT.
     */
    private int op;

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }

    public int getOp() {
        return op;
    }
}
