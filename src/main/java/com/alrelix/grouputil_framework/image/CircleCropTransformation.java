package com.alrelix.grouputil_framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Cuts the largest centred circle out of the bitmap; outside it is transparent.
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {
            return null;
        }
        // The square's side is the shorter edge, and x and y centre it. For example, 300x200 gives
        // size 200, x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // Reuses a pooled bitmap of the right size when there is one; otherwise a new one is
        // allocated.
        Bitmap result = pool == null ? null : pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Shifts the shader so the centred square starts at the result's origin.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // A radius of half the side makes the circle touch all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id is only the class name because the output depends on no settings. Glide uses the
        // id as part of the cache key.
        return getClass().getName();
    }
}
