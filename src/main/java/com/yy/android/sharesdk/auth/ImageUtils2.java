package com.yy.android.sharesdk.auth;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for share thumbnails.
 */
public class ImageUtils2 {

    /**
     * Encodes the bitmap at full quality; with needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 matters only for lossy formats; PNG ignores it.
        bmp.compress(format, 100, out);
        if (needRecycle) {
            // The bytes are already written out, so recycling is safe here, but the caller's
            // bitmap is unusable afterwards.
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * A copy scaled to width x height (rounded down, at least 1 pixel each).
     */
    public static Bitmap scaleBitmap(Bitmap bmp, double width, double height) {
        // The cast truncates, so 0.7 becomes 0. The minimum of 1 is needed because
        // createScaledBitmap rejects a zero size.
        return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }
}
