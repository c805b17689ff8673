/*
 * Wraps an official-post push message together with its top-level type. msgTopType is a primitive
 * int, so it reads 0 when it was never set; msg stays null until it is set.
 */
package com.alrelix.grouputil_core.common.push;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 官方贴push 内容体
 */
@DontProguardClass
public class OfficialPushExtra implements Serializable {

    private int msgTopType;
    private OfficialPushMsg msg;

    public int getMsgTopType() {
        return msgTopType;
    }

    public void setMsgTopType(int msgTopType) {
        this.msgTopType = msgTopType;
    }

    public OfficialPushMsg getMsg() {
        return msg;
    }

    public void setMsg(OfficialPushMsg msg) {
        this.msg = msg;
    }
}
