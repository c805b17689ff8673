/*
 * Plain stand-in for the Sina Weibo SDK's shared media object fields (com.sina.weibo.sdk.api.BaseMediaObject), not
 * its source: action URL, id, title, description, thumbnail data (JPEG); setThumbImage(bitmap) sets the thumbnail.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;

    public void setThumbImage(Bitmap thumbnail) {
        thumbData = jpeg(thumbnail);
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
