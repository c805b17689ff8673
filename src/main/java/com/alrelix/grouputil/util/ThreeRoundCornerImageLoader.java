/*
 * Scales a bitmap to fit a requested box and clips it to a rounded rectangle of radius 40 in which
 * one chosen corner stays square. The result goes to a callback and is then set on an ImageView.
 * loadRoundCorner fetches a URL through ImageManager and passes the bitmap to applyRoundCorner;
 * callers that already hold a bitmap can call applyRoundCorner directly.
 */
package com.alrelix.grouputil.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.alrelix.grouputil_framework.image.ImageManager;

/**
 * 局部圆角，多余部分需要切除.
 * Usage:
 * <p>
 *     // load image here ...
 *     ThreeRoundCornerImageLoader.loadRoundCorner( .... );
 * </p>
 */
public class ThreeRoundCornerImageLoader {


    /**
     * Uses one factor, the smaller of the two ratios, so the aspect ratio is kept and the result
     * fits inside the box. Example: 200x100 into 100x100 gives ratios 0.5 and 1.0, so the scale is
     * 0.5 and the result is 100x50. Smaller images are scaled up the same way.
     */
    private static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        float scale = Math.min(scaleWidth, scaleHeight);
        int nH = (int) (height * scale);
        int nW = (int) (width * scale);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                false);
    }

    /**
     * 新图片地址，未加载.
     * @param context
     * @param newUrl
     * @param imageView
     * @param which
     * @param expectWidth
     * @param expectHeight
     * @param callback
     */
    public static void loadRoundCorner(Context context, String newUrl, final ImageView imageView,
            final NoRoundCorner which, final int expectWidth, final int expectHeight,
            final RoundCornerCallback callback) {
        ImageManager.INSTANCE.with(context)
                .load(newUrl)
                .into(new ImageManager.ImageLoadCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        applyRoundCorner(bitmap, imageView, which, expectWidth, expectHeight, callback);
                    }
                });
    }

    /**
     * 新图片，已经加载.
     * @param origin
     * @param imageView
     * @param which
     * @param expectWidth
     * @param expectHeight
     * @param callback
     */
    public static void applyRoundCorner(Bitmap origin, ImageView imageView, NoRoundCorner which,
            final int expectWidth, final int expectHeight, final RoundCornerCallback callback) {
        // A null bitmap does nothing: there is no callback and no change to the view.
        if (origin != null) {
            Bitmap newBitmap = scaleBitmap(origin, expectWidth, expectHeight);
            // ARGB_8888 has an alpha channel, so the clipped-away corners stay transparent.
            Bitmap resultBm = Bitmap.createBitmap(newBitmap.getWidth(),
                    newBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, newBitmap.getWidth(), newBitmap.getHeight()),
                    40.0F, 40.0F, Path.Direction.CCW);
            switch(which) {
                case TOP_LEFT:
                    // Both subpaths wind the same way, so under the default winding fill the 40x40
                    // square is added to the rounded rectangle and this corner stays sharp. The
                    // enum value names the corner that is not rounded.
                    path.addRect(0, 0,
                            40.0F, 40.0F,
                            Path.Direction.CCW);
                    break;
                case BOTTOM_LEFT:
                    path.addRect(0, newBitmap.getHeight() - 40.0F,
                            40.0F, newBitmap.getHeight(), Path.Direction.CCW);
                    break;
                case TOP_RIGHT:
                    path.addRect(newBitmap.getWidth() - 40.0F, 0,
                            newBitmap.getWidth(), 40.0F, Path.Direction.CCW);
                    break;
                case BOTTOM_RIGHT:
                    path.addRect(newBitmap.getWidth() - 40.0F,
                            newBitmap.getHeight() - 40.0F,
                            newBitmap.getWidth(), newBitmap.getHeight(), Path.Direction.CCW);
                    break;
                default:
                    break;
            }

            Canvas canvas = new Canvas(resultBm);
            // Clipping before the draw confines the scaled bitmap to the path shape.
            canvas.clipPath(path);
            Paint photoPaint = new Paint();
            photoPaint.setAntiAlias(true);
            canvas.drawBitmap(newBitmap, 0, 0, photoPaint);

            // notify bitmap has rounded with a specific corner, then show it.
            callback.onCornerApplied(resultBm, imageView);
            // The callback has already received resultBm by this point and must be non-null.
            imageView.setImageBitmap(resultBm);
        }
    }

    /**
     * Names the single corner that stays square; applyRoundCorner rounds the other three.
     */
    public enum NoRoundCorner {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_RIGHT,
        BOTTOM_LEFT;
    }

    /**
     * Receives the clipped bitmap and its target view just before the view is given that bitmap.
     */
    public interface RoundCornerCallback {

        void onCornerApplied(Bitmap bitmap, ImageView imageView);

    }
}
