/*
 * Serializable per-resource holder of counters (thumbNum, commentNum), group id and name, owner
 * URL, a time string, a lastIsIncr flag and a nested FirstCommentInfo. It is a plain holder: each
 * setter stores the given value as is and each getter returns it, so no field is validated or
 * derived from another. toString prints every field, with the nested object expanded through its
 * own toString.
 */
package com.alrelix.grouputil_core.dynamic.entity;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class CommentInfo implements Serializable {

    long resId;

    int thumbNum;

    int commentNum;

    long groupId;

    /**
     * Starts as the empty string, so getGroupName returns "" rather than null unless null is
     * passed to the setter.
     */
    String groupName = "";

    /**
     * Same empty-string default as groupName.
     */
    String ownerUrl = "";

    /**
     * Has no default, so it stays null until set, and toString then prints the text null.
     */
    String timeBeforeStr;

    boolean lastIsIncr;

    public FirstCommentInfo getFirstCommentJson() {
        return firstCommentJson;
    }

    public void setFirstCommentJson(FirstCommentInfo firstCommentJson) {
        this.firstCommentJson = firstCommentJson;
    }

    /**
     * Declared below its accessors and null until setFirstCommentJson runs; the setter keeps the
     * caller's reference and does not copy it.
     */
    FirstCommentInfo firstCommentJson;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isLastIsIncr() {
        return lastIsIncr;
    }

    public void setLastIsIncr(boolean lastIsIncr) {
        this.lastIsIncr = lastIsIncr;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwnerUrl() {
        return ownerUrl;
    }

    public void setOwnerUrl(String ownerUrl) {
        this.ownerUrl = ownerUrl;
    }

    public String getTimeBeforeStr() {
        return timeBeforeStr;
    }

    public void setTimeBeforeStr(String timeBeforeStr) {
        this.timeBeforeStr = timeBeforeStr;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes; a null firstCommentJson prints as null.
        return "CommentInfo{" +
                "resId=" + resId +
                ", thumbNum=" + thumbNum +
                ", commentNum=" + commentNum +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", ownerUrl='" + ownerUrl + '\'' +
                ", timeBeforeStr='" + timeBeforeStr + '\'' +
                ", lastIsIncr=" + lastIsIncr +
                ", firstCommentJson=" + firstCommentJson +
                '}';
    }
}
