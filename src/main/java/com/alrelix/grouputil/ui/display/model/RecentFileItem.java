/*
 * Holds one grid cell's data: the media kind, the image url, time, duration and resource id. As a
 * DisplayItem it exposes the url as its image url.
 */
package com.alrelix.grouputil.ui.display.model;

/**
 * 最近文件实体
 */
public class RecentFileItem implements DisplayItem {

    /**
     * The adapter treats 1 as video and any other value, including the default 0, as a picture.
     */
    private int type; //1:视频   2:图片
    private String url;
    private Long time;
    /**
     * Null for pictures, since only the video branch sets it.
     */
    private Integer duration;
    private Long resId;

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The picture's url; for a video it is the cover url.
     */
    @Override
    public String getImageUrl() {
        return url;
    }
}
