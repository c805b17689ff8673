/*
 * Working replacement for PictureSelector's media kinds (com.luck.picture.lib.config.PictureMimeType), not its
 * source.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
