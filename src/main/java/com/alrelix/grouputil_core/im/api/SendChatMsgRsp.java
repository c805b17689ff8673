/*
 * Serializable pair of a long msgId and a String lastModify, used singly by RoomMessageRsp and as
 * a list by SendChatMsgApiResult.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class SendChatMsgRsp implements Serializable{
    /**
     * Primitive long, so an unset id reads as 0.
     */
    private long msgId;
    private String lastModify;

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
