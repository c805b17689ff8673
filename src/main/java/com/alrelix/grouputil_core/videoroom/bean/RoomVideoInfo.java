/*
 * Serializable data holder that describes a group's room video. It is the payload of
 * RoomVideoInfoResult and of the query success callback. Nested objects carry the ready-video,
 * file and extend details. Every field has a plain getter and setter with no checks, so any value,
 * including null, is stored as given.
 */
package com.alrelix.grouputil_core.videoroom.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class RoomVideoInfo implements Serializable {
    private RoomVideoReadyVideoInfo readyVideoInfo;
    /**
     * pos, resId, status, logicResourceType, gid and gidType are boxed types, so they stay null
     * until set. Callers must check for null before unboxing them, or they get a
     * NullPointerException.
     */
    private Long pos;
    private Long gid;//群id
    private Long resId;
    private Integer status;
    private Integer logicResourceType;
    private String sign;//签名
    private String data;
    private Integer gidType;
    /**
     * The nested info objects are stored by reference, so a change made through a getter's result
     * is seen by this object too.
     */
    private RoomVideoFileInfo fileInfo;
    private RoomVideoExtendInfo extendInfo;

    public RoomVideoReadyVideoInfo getReadyVideoInfo() {
        return readyVideoInfo;
    }

    public void setReadyVideoInfo(
            RoomVideoReadyVideoInfo readyVideoInfo) {
        this.readyVideoInfo = readyVideoInfo;
    }

    public Integer getLogicResourceType() {
        return logicResourceType;
    }

    public void setLogicResourceType(Integer logicResourceType) {
        this.logicResourceType = logicResourceType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public RoomVideoExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(RoomVideoExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public RoomVideoFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(RoomVideoFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public Integer getGidType() {
        return gidType;
    }

    public void setGidType(Integer gidType) {
        this.gidType = gidType;
    }

    public Long getPos() {
        return pos;
    }

    public void setPos(Long pos) {
        this.pos = pos;
    }

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
