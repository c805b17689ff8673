package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Body of a shared feed video message (MSG_TYPE_DYNAMIC_VIDEO).
 */
@DontProguardClass
public class DynamicMsgInfo extends BaseInfo {
    private long resId;
    private String title;
    private String videoUrl;
    private String coverUrl;
    private int duration;
    private int likeNum;
    private int commentNum;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
