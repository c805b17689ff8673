package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 上传时透传给服务端的扩展信息（序列化成 JSON 放进 UploadMission.extendInfo），
 * 服务端在群音乐的 ExtendInfo 里原样带回
 */
@DontProguardClass
public class UploadExtendInfo {
    /**
     * Either field may be null; nothing here checks or fills them.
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
