package com.alrelix.grouputil_core.systemmsg.entity;

import org.litepal.crud.DataSupport;

/**
 * A push message kept as a system notice of the account uid: the push's uri and msgId, its
 * payload as JSON in data, whether it is unread, whether it was acted on (op) and the result text
 * shown for it (ext_msg).
 */
public class PushMessage2SystemMsg extends DataSupport {
    /** msgType of friend notices */
    public static final int TYPE_FRIEND = 1;
    /** msgType of group and room notices */
    public static final int TYPE_GROUP = 2;
    /**
     * Values of unread: UNREAD (1) marks a notice not yet seen, READ (0) one that has been.
     */
    public static final int READ = 0;
    public static final int UNREAD = 1;
    /** op of a notice that has been acted on */
    public static final int ACTION_OP = 1;

    private long uid;
    private long msgId;
    private String uri;
    private String data;
    private long last_modify;
    private String uuid;
    /**
     * Holds READ or UNREAD; a new instance starts at 0, which reads as READ until set.
     */
    private int unread;
    /**
     * Holds TYPE_FRIEND or TYPE_GROUP; the 0 of a new instance matches neither.
     */
    private int msgType;
    /**
     * Starts at 0 rather than ACTION_OP, so a new notice counts as not acted on.
     */
    private int op;
    private String ext_msg;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(long last_modify) {
        this.last_modify = last_modify;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public String getExt_msg() {
        return ext_msg;
    }

    public void setExt_msg(String ext_msg) {
        this.ext_msg = ext_msg;
    }
}
