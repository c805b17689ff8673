/*
 * Serializable data holder for one comment: who wrote it, who it answers, where it was posted and
 * when, plus optional media and like data. It has no logic; each getter returns its field and each
 * setter stores its argument with no checks. Every field is a boxed type, so a value that was
 * never set reads back as null rather than 0 or false. No serialVersionUID is declared, so Java
 * derives one from the class shape, and adding or removing fields changes it for any stored
 * serialized copies.
 */
package com.alrelix.grouputil_core.commentlist.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class Comment implements Serializable {

    /**
     * Comment text; may be null or empty, since nothing here checks it.
     */
    private String comment;
    /**
     * The "To" fields describe the user being replied to, and the "By" fields describe the author;
     * both groups are set on their own, and nothing keeps them consistent.
     */
    private Long commentToUid;
    private String commentToNick;
    private String commentToUrl;
    private String commentByNick;
    private Long commentByUid;
    private String commentByUrl;
    /**
     * A Boolean rather than a boolean, so it can be null; unboxing it with if (getInGroup())
     * throws NullPointerException when it was never set.
     */
    private Boolean inGroup;
    private String inGroupName;
    /**
     * Unit and time base are set by whoever fills this bean; nothing here converts it.
     */
    private Long commentTime;
    private Long resId;
    private Long itemId;
    /**
     * Stored independently of commentToUid; nothing here checks whether the two are equal.
     */
    private Long ownerUid;
    /**
     * 音乐 图片 时长
     */
    private String picUrl;
    private Long duration;
    /**
     * A ready-made display string kept beside commentTime; nothing recomputes it when commentTime
     * changes, so the two can drift apart.
     */
    private String timeBeforeStr;
    private Boolean thumb;

    /**
     * Returns the boxed value, which is null when unset; compare with
     * Boolean.TRUE.equals(getThumb()) to treat null as false.
     */
    public Boolean getThumb() {
        return thumb;
    }

    public void setThumb(Boolean thumb) {
        this.thumb = thumb;
    }

    /**
     * @return 评价内容
     */
    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return 评论人昵称
     */
    public String getCommentByNick() {
        return this.commentByNick;
    }

    public void setCommentByNick(String commentByNick) {
        this.commentByNick = commentByNick;
    }

    public Long getCommentByUid() {
        return this.commentByUid;
    }

    public void setCommentByUid(Long commentByUid) {
        this.commentByUid = commentByUid;
    }

    /**
     * @return 评论人头像
     */
    public String getCommentByUrl() {
        return this.commentByUrl;
    }

    public void setCommentByUrl(String commentByUrl) {
        this.commentByUrl = commentByUrl;
    }

    public Long getCommentTime() {
        return this.commentTime;
    }

    public void setCommentTime(Long commentTime) {
        this.commentTime = commentTime;
    }

    /**
     * @return 评论是对谁的，owner就是种子所有者
     */
    public String getCommentToNick() {
        return this.commentToNick;
    }

    public void setCommentToNick(String commentToNick) {
        this.commentToNick = commentToNick;
    }

    public Long getCommentToUid() {
        return this.commentToUid;
    }

    public void setCommentToUid(Long commentToUid) {
        this.commentToUid = commentToUid;
    }

    /**
     * @return 被评论人头像
     */
    public String getCommentToUrl() {
        return this.commentToUrl;
    }

    public void setCommentToUrl(String commentToUrl) {
        this.commentToUrl = commentToUrl;
    }

    public Long getDuration() {
        return this.duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Boolean getInGroup() {
        return this.inGroup;
    }

    public void setInGroup(Boolean inGroup) {
        this.inGroup = inGroup;
    }

    public String getInGroupName() {
        return this.inGroupName;
    }

    public void setInGroupName(String inGroupName) {
        this.inGroupName = inGroupName;
    }

    public Long getItemId() {
        return this.itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getOwnerUid() {
        return this.ownerUid;
    }

    public void setOwnerUid(Long ownerUid) {
        this.ownerUid = ownerUid;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getResId() {
        return this.resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public String getTimeBeforeStr() {
        return this.timeBeforeStr;
    }

    public void setTimeBeforeStr(String timeBeforeStr) {
        this.timeBeforeStr = timeBeforeStr;
    }
}
