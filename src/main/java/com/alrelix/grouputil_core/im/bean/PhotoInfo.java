package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Body of a picture message (MSG_TYPE_PHOTO): the local file until it is uploaded, then the
 * uploaded resource id and url.
 */
@DontProguardClass
public class PhotoInfo extends BaseInfo {
    /**
     * Null until the upload sets it; before that only localPath locates the picture.
     */
    private String url;
    private String localPath;
    /**
     * Both sizes are 0 until set, so guard any aspect ratio against division by zero.
     */
    private int width;
    private int height;
    private long resId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }
}
