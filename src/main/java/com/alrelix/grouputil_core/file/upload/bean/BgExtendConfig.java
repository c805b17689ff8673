/*
 * Holds two extension settings for an upload, an expiry in seconds and a thumbnail string, as a
 * Serializable bean whose fields are read and written only through plain getters and setters.
 */
package com.alrelix.grouputil_core.file.upload.bean;

import java.io.Serializable;

public class BgExtendConfig implements Serializable {
    /**
     * Pinned so Java serialization keeps reading stored instances after a recompile, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -3650777870259970388L;
    // 1. 过期时间（秒数）
    private int expiredSecond;

    //2、缩略图
    private String thumbPic;

    public int getExpiredSecond() {
        return expiredSecond;
    }

    public void setExpiredSecond(int expiredSecond) {
        this.expiredSecond = expiredSecond;
    }

    public String getThumbPic() {
        return thumbPic;
    }

    public void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }

    @Override
    public String toString() {
        return "BgExtendConfig{" +
                "expiredSecond=" + expiredSecond +
                ", thumbPic='" + thumbPic + '\'' +
                '}';
    }
}
