/*
 * Flat Serializable body of a broadcast push, covering the sender, the resource, track metadata,
 * timing and type codes. Each getter returns its field and each setter stores its argument with no
 * checks. Fields mix primitive and boxed types, which decides what an unset field reads as. On a
 * fresh instance, getUid(), getUpdateTime() and getFileType() return 0, while every boxed getter,
 * such as getMsgByUid() or getMsgTime(), returns null.
 */
package com.alrelix.grouputil_core.common.push;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 广播推送消息体
 */
@DontProguardClass
public class BroadcastPushMsg implements Serializable {


    private String picUrl;
    /**
     * A primitive long, so an absent value cannot be told apart from uid 0; the boxed msgByUid
     * below is a separate field with no link to this one.
     */
    private long uid;
    private String bs2Url;
    /**
     * Held as Integer rather than Boolean, so the meaning of each number is up to the code that
     * sets it; it is null when unset.
     */
    private Integer isPlay;
    private Long resId;
    private String trackArtist;
    private String trackTitle;
    private Long id;
    /**
     * Boxed, so assigning getMsgByUid() to a long throws NullPointerException when the value was
     * never set.
     */
    private Long msgByUid;
    private Integer msgSubType;
    private Long msgTime;
    /**
     * Same name and type as the field in BroadcastPushExtra, but nothing copies or checks one
     * against the other.
     */
    private Integer msgTopType;
    private String remark;
    private String resName;
    private String nick;
    private String avatar;
    /**
     * Primitive like uid, whereas msgTime is a boxed Long; the two time fields are unrelated here.
     */
    private long updateTime;
    /**
     * A primitive int, so 0 stands for both "unset" and any real type numbered 0.
     */
    private int fileType;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getBs2Url() {
        return bs2Url;
    }

    public void setBs2Url(String bs2Url) {
        this.bs2Url = bs2Url;
    }

    public Integer getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(Integer isPlay) {
        this.isPlay = isPlay;
    }

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMsgByUid() {
        return this.msgByUid;
    }

    public void setMsgByUid(Long msgByUid) {
        this.msgByUid = msgByUid;
    }

    public Integer getMsgSubType() {
        return this.msgSubType;
    }

    public void setMsgSubType(Integer msgSubType) {
        this.msgSubType = msgSubType;
    }

    public Long getMsgTime() {
        return this.msgTime;
    }

    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }

    public Integer getMsgTopType() {
        return this.msgTopType;
    }

    public void setMsgTopType(Integer msgTopType) {
        this.msgTopType = msgTopType;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResName() {
        return this.resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
