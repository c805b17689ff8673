package com.alrelix.grouputil_core.push.entity;

/**
 * One push as the push service delivers it: uri (an ImUriEnum code) tells the kind, data holds
 * the kind's payload, msgId and last_modify identify and date it, uid is the account it is for.
 */
public class ImPushMessage {
    private String uri;
    /**
     * Typed as Object because its shape depends on uri; callers convert it into the entity class
     * for that kind.
     */
    private Object data;
    private long msgId;
    private long last_modify;
    private long uid;
    private String uuid;

    public String getUri() {
        return uri;
    }

    public Object getData() {
        return data;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getLast_modify() {
        return last_modify;
    }

    public long getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }
}
