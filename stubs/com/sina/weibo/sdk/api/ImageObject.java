/*
 * Plain stand-in for the Sina Weibo SDK's picture object (com.sina.weibo.sdk.api.ImageObject), not its source:
 * setImageObject(bitmap) sets the picture.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = jpeg(bitmap);
    }
}
