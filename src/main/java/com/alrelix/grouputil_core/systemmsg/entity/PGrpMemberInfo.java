package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：群 gid 的成员 uid 变化，op 为 OP_JOIN 或 OP_EXIT
 */
public class PGrpMemberInfo {
    public static final int OP_EXIT = 0;
    public static final int OP_JOIN = 1;

    private long gid;
    private long uid;
    /**
     * An absent op reads as 0, OP_EXIT. The constants have the same values as PGrpListInfo's.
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
