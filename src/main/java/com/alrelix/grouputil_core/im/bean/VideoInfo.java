package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Body of a video message (MSG_TYPE_VIDEO); duration is in seconds.
 */
@DontProguardClass
public class VideoInfo extends BaseInfo {
    /**
     * A long id, the same type as the resId of PhotoInfo and EbookInfo.
     */
    private long resId;
    private String videoUrl;
    private String coverUrl;
    /**
     * Whole seconds in an int; 90 stands for 1:30.
     */
    private int duration;
    /**
     * Kept apart from videoUrl; nothing here checks that it matches the url.
     */
    private String videoSuffix;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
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

    public String getVideoSuffix() {
        return videoSuffix;
    }

    public void setVideoSuffix(String videoSuffix) {
        this.videoSuffix = videoSuffix;
    }
}
