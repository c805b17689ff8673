/*
 * Holds one track entry as a Serializable bean, tying an id and fileId to a start position,
 * duration, uid and nested ExtendInfo and FileInfo objects. Primitive fields default to 0. getPos,
 * getResId and getGid turn a null into 0 and keep it, while gidType, status, extendInfo and
 * fileInfo can come back null.
 */
package com.alrelix.grouputil_core.music.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class TrackInfo implements Serializable {
    /**
     * Reads fields directly, so pos, resId and gid print null until their getters have been called
     * once.
     */
    @Override
    public String toString() {
        return "TrackInfo{" +
                "id=" + id +
                ", fileId=" + fileId +
                ", startPos=" + startPos +
                ", duration=" + duration +
                ", type=" + type +
                ", uid=" + uid +
                ", gidType=" + gidType +
                ", gid=" + gid +
                ", resId=" + resId +
                ", status=" + status +
                ", extendInfo=" + extendInfo +
                ", fileInfo=" + fileInfo +
                ", pos=" + pos +
                '}';
    }

    /**
     * Primitive, so an unset id reads 0 and cannot be distinguished from an id of 0.
     */
    private long id;
    private long fileId;
    private long startPos;
    private long duration;
    private int type;
    private long uid;

    /**
     * Boxed fields allow null, and only pos, resId and gid have defaulting getters, so callers
     * unboxing gidType or status must check for null first.
     */
    private Integer gidType;
    private Long gid;
    private Long resId;
    private Integer status;
    private ExtendInfo extendInfo;
    private FileInfo fileInfo;
    private Long pos;

    /**
     * E.g. setPos(null) followed by getPos() returns 0 and leaves pos at 0, so a second getPos()
     * skips the allocation.
     */
    public Long getPos() {
        if (pos == null) {
            pos = new Long(0);
        }
        return pos;
    }

    public void setPos(Long pos) {
        this.pos = pos;
    }

    public Long getResId() {
        if (resId == null) {
            resId = new Long(0);
        }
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

    public Long getGid() {
        if (gid == null) {
            gid = new Long(0);
        }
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
