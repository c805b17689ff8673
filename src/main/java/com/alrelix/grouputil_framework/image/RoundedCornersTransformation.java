/*
 * A Glide bitmap transformation that clips the source into a rounded rectangle of the same size,
 * using a radius given in dp and converted to pixels. transform only logs the requested size and
 * delegates to roundCrop, which takes an ARGB_8888 bitmap from Glide's pool, or allocates one, and
 * paints the source through a shader. getId puts the radius into the cache identity.
 */
package com.alrelix.grouputil_framework.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * Draws the bitmap into a rounded rectangle. Each instance keeps its own radius.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Static, so shared by all instances. They are set from the first source any instance
     * processes and are only read in log calls.
     */
    static int cachedWidth;
    static int cachedHeight;
    private float radius = 0;
    private static int defaultRadius = 12;

    public RoundedCornersTransformation(Context context) {
        this(context, defaultRadius);
    }

    /**
     * Example: a radius of 12 at a density of 3.0 gives 36 pixels.
     */
    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        // Converts the dp radius to pixels with the system density.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Logger2.debug("Glide", "transform --- outWidth:%d; outHeight:%d", outWidth, outHeight);
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        if (cachedWidth == 0) {
            cachedWidth = source.getWidth();
        }
        if (cachedHeight == 0) {
            cachedHeight = source.getHeight();
        }
        Logger2.debug("图片", "width:%d; height:%d",
                cachedWidth, cachedHeight);
        Logger2.debug("图片", "width--:%d, height--:%d",
                source.getWidth(), source.getHeight());

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // A CLAMP shader the size of the source maps each source pixel to the same spot in result.
        // Only the area outside the rounded corners is left unpainted.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        Logger2.debug("Glide", "roundCrop -- width:%d; height:%d",
                cachedWidth, cachedHeight);
        return result;
    }


    public String getId() {
        // Glide 3 uses getId in its cache key, so different rounded radii are cached apart. For
        // example, a 36-pixel radius gives the class name followed by 36.
        return getClass().getName() + Math.round(radius);
    }
}
