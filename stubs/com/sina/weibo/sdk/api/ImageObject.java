/*
 * Plain stand-in for the Sina Weibo SDK's picture object (com.sina.weibo.sdk.api.ImageObject), not its source:
 * b(bitmap) sets the picture.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void b(Bitmap bitmap) {
        imageData = jpeg(bitmap);
    }
}
