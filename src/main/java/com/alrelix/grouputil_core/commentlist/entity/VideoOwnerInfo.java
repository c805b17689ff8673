package com.alrelix.grouputil_core.commentlist.entity;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * The "extend" part of a video detail: who shared the video in which group, and its counters.
 * lastIsIncr is true when the current account's last thumb on it was a like.
 */
@DontProguardClass
public class VideoOwnerInfo implements Serializable {
    /**
     * Being Serializable, any field added here must itself be Serializable or transient, or
     * writing the object fails. The ids are longs, so ids beyond the int range are kept.
     */
    private long groupId;
    private String groupName;
    private long ownerId;
    private String ownerNick;
    private String ownerUrl;
    /**
     * The counters are plain ints set from outside; nothing in this class keeps them in step with
     * lastIsIncr.
     */
    private int thumbNum;
    private int shareNum;
    private int commentNum;
    /**
     * The accessors are named isLastIsIncr and setLastIsIncr after this field, so renaming the
     * field renames both.
     */
    private boolean lastIsIncr;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    public void setOwnerNick(String ownerNick) {
        this.ownerNick = ownerNick;
    }

    public String getOwnerUrl() {
        return ownerUrl;
    }

    public void setOwnerUrl(String ownerUrl) {
        this.ownerUrl = ownerUrl;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isLastIsIncr() {
        return lastIsIncr;
    }

    public void setLastIsIncr(boolean lastIsIncr) {
        this.lastIsIncr = lastIsIncr;
    }
}
