/*
 * Middle layer of a broadcast push: it wraps the message body along with a top-level type and a
 * picture URL. All three fields are nullable.
 */
package com.alrelix.grouputil_core.common.push;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class BroadcastPushExtra implements Serializable {


    private BroadcastPushMsg msg;

    /**
     * A separate copy from BroadcastPushMsg's msgTopType, and nothing here keeps the two equal.
     */
    private Integer msgTopType;

    private String picUrl;


    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Integer getMsgTopType() {
        return msgTopType;
    }

    public void setMsgTopType(Integer msgTopType) {
        this.msgTopType = msgTopType;
    }

    public BroadcastPushMsg getMsg() {
        return msg;
    }

    public void setMsg(BroadcastPushMsg msg) {
        this.msg = msg;
    }
}
