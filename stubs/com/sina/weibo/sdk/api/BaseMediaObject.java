/*
 * Plain stand-in for the Sina Weibo SDK's shared media object fields, not its source: a action URL, c id,
 * d title, e description, f thumbnail data (JPEG); a(bitmap) sets the thumbnail.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    public String a;
    public String c;
    public String d;
    public String e;
    public byte[] f;

    public void a(Bitmap thumbnail) {
        f = jpeg(thumbnail);
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
