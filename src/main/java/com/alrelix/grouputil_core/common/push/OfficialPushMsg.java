/*
 * Serializable body of an official-post push, carrying the resource and group ids, a time, file
 * identity and type codes, plus an optional red packet config. Only getShowName computes anything;
 * each other accessor reads or writes a single field. All numeric fields are primitives and
 * default to 0.
 */
package com.alrelix.grouputil_core.common.push;

import com.alrelix.grouputil_core.hd.bean.RedPacketConfig;
import com.alrelix.grouputil_framework.utils.DontProguardClass;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.Serializable;

/**
 * 官方贴push 消息体
 */
@DontProguardClass
public class OfficialPushMsg implements Serializable {

    private long resId;
    private long msgTime;
    private long groupId;
    private String fileName;
    private String btHash;
    private int msgSubType;
    private int msgTopType;
    /**
     * Null unless set; callers must check it before reading red packet settings.
     */
    private RedPacketConfig configData;

    public RedPacketConfig getConfigData() {
        return configData;
    }

    public void setConfigData(RedPacketConfig configData) {
        this.configData = configData;
    }

    /**
     * Falls back from fileName to btHash when StringUtils2.isEmpty reports fileName empty. For
     * example, fileName "x.mp3" returns "x.mp3", and fileName "" with btHash "abc" returns "abc".
     * If both are empty, it returns btHash as it is, which may be null.
     */
    public String getShowName() {
        return StringUtils2.isEmpty(fileName) ? btHash : fileName;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBtHash() {
        return btHash;
    }

    public void setBtHash(String btHash) {
        this.btHash = btHash;
    }


    public int getMsgSubType() {
        return msgSubType;
    }

    public void setMsgSubType(int msgSubType) {
        this.msgSubType = msgSubType;
    }

    public int getMsgTopType() {
        return msgTopType;
    }

    public void setMsgTopType(int msgTopType) {
        this.msgTopType = msgTopType;
    }
}
