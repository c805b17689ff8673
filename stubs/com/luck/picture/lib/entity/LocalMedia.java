/*
 * Working replacement for PictureSelector's picked media (com.luck.picture.lib.entity.LocalMedia), not its source:
 * a picked file's path and MIME type.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    private final String mimeType;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }
}
