package com.alrelix.grouputil_core.music.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 曲目的扩展信息：上传时由 UploadExtendInfo 透传的标题和歌手
 */
@DontProguardClass
public class ExtendInfo implements Serializable {
    /**
     * Title and artist are stored exactly as the upload sent them; no defaults are filled here.
     */
    private String trackTitle;
    private String trackArtist;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }
}
