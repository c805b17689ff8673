/*
 * Serializable record of a single comment or thumb on a resource: who made it, whom it targets,
 * when, its text and a relative-time string. The thumb flag separates thumbs from text comments.
 * Only plain accessors and toString are defined, and nothing is validated or derived.
 */
package com.alrelix.grouputil_core.dynamic.entity;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class FirstCommentInfo implements Serializable {

    /**
     * Numeric id of the resource; zero until set, as for every long field here.
     */
    long resId;
    //评论对象id
    long commentToUid;
    //评论对象昵称
    String commentToNick;
    //评论对象url
    String commentToUrl;
    //评论者id
    long commentByUid;
    //评论者昵称
    String commentByNick;
    //评论者url
    String commentByUrl = "";
    //判断当前评论对象是否在群内
    boolean inGroup;
    //评论或者点赞时间
    long commentTime;
    //评论内容
    String comment;
    //多久前评论
    String timeBeforeStr;
    // 拥有者uid
    long ownerUid;
    //是否是点赞
    boolean thumb;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public long getCommentToUid() {
        return commentToUid;
    }

    public void setCommentToUid(long commentToUid) {
        this.commentToUid = commentToUid;
    }

    public String getCommentToNick() {
        return commentToNick;
    }

    public void setCommentToNick(String commentToNick) {
        this.commentToNick = commentToNick;
    }

    public String getCommentToUrl() {
        return commentToUrl;
    }

    public void setCommentToUrl(String commentToUrl) {
        this.commentToUrl = commentToUrl;
    }

    public long getCommentByUid() {
        return commentByUid;
    }

    public void setCommentByUid(long commentByUid) {
        this.commentByUid = commentByUid;
    }

    public String getCommentByNick() {
        return commentByNick;
    }

    public void setCommentByNick(String commentByNick) {
        this.commentByNick = commentByNick;
    }

    /**
     * Returns "" unless set otherwise, while commentToUrl, the nick fields and comment stay null
     * until set.
     */
    public String getCommentByUrl() {
        return commentByUrl;
    }

    public void setCommentByUrl(String commentByUrl) {
        this.commentByUrl = commentByUrl;
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    /**
     * Returns the raw long as stored; no unit conversion is applied here.
     */
    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Stored separately and not computed from commentTime, so the two can disagree if only one is
     * updated.
     */
    public String getTimeBeforeStr() {
        return timeBeforeStr;
    }

    public void setTimeBeforeStr(String timeBeforeStr) {
        this.timeBeforeStr = timeBeforeStr;
    }

    /**
     * Defaults to false, as does inGroup.
     */
    public boolean isThumb() {
        return thumb;
    }

    public void setThumb(boolean thumb) {
        this.thumb = thumb;
    }

    public long getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(long ownerUid) {
        this.ownerUid = ownerUid;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all thirteen fields; string fields are quoted, and null ones
        // print as null inside the quotes.
        return "FirstCommentInfo{" +
                "resId=" + resId +
                ", commentToUid=" + commentToUid +
                ", commentToNick='" + commentToNick + '\'' +
                ", commentToUrl='" + commentToUrl + '\'' +
                ", commentByUid=" + commentByUid +
                ", commentByNick='" + commentByNick + '\'' +
                ", commentByUrl='" + commentByUrl + '\'' +
                ", inGroup=" + inGroup +
                ", commentTime=" + commentTime +
                ", comment='" + comment + '\'' +
                ", timeBeforeStr='" + timeBeforeStr + '\'' +
                ", ownerUid=" + ownerUid +
                ", thumb=" + thumb +
                '}';
    }
}
