package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * 推送：房间成员 uid 变化，由 fromUid 引起；op 为 OP_JOIN、OP_EXIT 或被踢出(2)
 */
public class RoomMemberChangeInfo {
    /**
     * Op 2 (kicked, per the class comment) has no constant, so a test of op != OP_JOIN also takes
     * it in.
     */
    public static final int OP_EXIT = 0;
    public static final int OP_JOIN = 1;

    private long roomId;
    private long fromUid;
    private long uid;
    private int op;

    public long getRoomId() {
        return roomId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getUid() {
        return uid;
    }

    public int getOp() {
        return op;
    }
}
