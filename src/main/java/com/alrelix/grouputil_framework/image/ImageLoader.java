/*
 * Static entry points that load images into ImageViews or callbacks by chaining a request on
 * ImageManager.INSTANCE, with varying placeholders, error images, transformations, size overrides
 * and listeners. Shape variants list Glide's CenterCrop ahead of a circle or rounded-corner
 * transformation. loadBlurWithFade takes the bitmap from a callback, builds blurred and circular
 * copies on a worker thread, and posts the view updates and a fade animation to the main thread.
 * decodeUri and drawableToBitmap build bitmaps directly; drawableToBitmap memoizes its results in
 * a static map that clearCache empties.
 */
package com.alrelix.grouputil_framework.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrelix.grouputil_framework.cache.MemoryCache;
import com.alrelix.grouputil_framework.log.Logger2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ImageLoader {

    /**
     * Keyed by the identity string passed to drawableToBitmap. Entries stay until clearCache runs.
     */
    private static ConcurrentMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<String, Bitmap>();

    /**
     * Capacity is a tenth of Runtime.totalMemory(), which is the heap currently allocated rather
     * than the maximum. It is computed once, when the class loads.
     */
    private static MemoryCache<String, Bitmap> lruBitmapCache = new MemoryCache<String, Bitmap>((int) (Runtime.getRuntime().totalMemory() / 10));

    /**
     * Clears ImageManager's cache for this context and empties the drawable map.
     */
    public static void clearCache(Context context) {
        ImageManager.INSTANCE.clearCache(context);
        bitmapCache.clear();
    }

    /**
     * The plainest form: no placeholder, error image, transformation or listener.
     */
    public static void loadImage(Context context, String imagePath, ImageView imageView) {
        ImageManager.INSTANCE.with(context)
                .load(imagePath)
                .into(imageView);
    }

    /**
     * thumb is passed as the thumbnail source next to the main path, and listener is handed to the
     * request unchanged.
     */
    public static void loadImageWithListener(Context context, String thumb, String imagePath, ImageView imageView, int resId, RequestListener<String, Object> listener) {
        ImageManager.INSTANCE.with(context)
                .placeholder(resId)
                .thumbnail(thumb)
                .load(imagePath)
                .listener(listener)
                .into(imageView);
    }

    public static void loadImageWithPlaceholders(Context context, String imagePath, ImageView imageView, int placeholder, int error) {
        ImageManager.INSTANCE.with(context)
                .placeholder(placeholder)
                .error(error)
                .load(imagePath)
                .into(imageView);
    }

    public static void loadResourceImage(Context context, int resId, ImageView imageView) {
        // The resource is given a CenterCrop transformation before it goes into the view.
        ImageManager.INSTANCE.with(context)
                .load(resId)
                .transform(new CenterCrop(context))
                .into(imageView);
    }

    public static void loadResourceWithCallback(Context context, int resId, final ImageManager.ImageLoadCallback callback) {
        ImageManager.INSTANCE.with(context)
                .load(resId)
                .into(callback);
    }

    /**
     * Same as loadImageWithCallback, with placeholder and error ids added to the request.
     */
    public static void loadImageWithCallbackAndPlaceholders(Context context, String imagePath, final ImageManager.ImageLoadCallback callback, int placeholder, int error) {
        ImageManager.INSTANCE.with(context)
                .load(imagePath)
                .placeholder(placeholder)
                .error(error)
                .into(callback);
    }

    public static void loadImageWithCallback(Context context, String imagePath, final ImageManager.ImageLoadCallback callback) {
        ImageManager.INSTANCE.with(context)
                .load(imagePath)
                .into(callback);
    }

    /**
     * Builds exactly the same chain as loadResourceWithCallback.
     */
    public static void loadResourceWithCallbackAlt(Context context, int resId, final ImageManager.ImageLoadCallback callback) {
        ImageManager.INSTANCE.with(context)
                .load(resId)
                .into(callback);
    }


    public static void loadCircleResource(Context context, int res, ImageView imageView) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new CircleCropTransformation(context))
                .load(res)
                .into(imageView);
    }

    public static void loadCircleResourceWithPlaceholders(Context context, int res, ImageView imageView, int placeholder, int error) {
        ImageManager.INSTANCE.with(context)
                .placeholder(placeholder)
                .error(error)
                .transform(new CenterCrop(context), new CircleCropTransformation(context))
                .load(res)
                .into(imageView);
    }

    public static void loadCirclePath(Context context, String imagePath, ImageView imageView) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new CircleCropTransformation(context))
                .load(imagePath)
                .into(imageView);
    }

    public static void loadCircleImage(Context context, String imagePath, ImageView imageView, int placeholder) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new CircleCropTransformation(context))
                .placeholder(placeholder)
                .load(imagePath)
                .into(imageView);
    }

    public static void loadCircleImageWithPlaceholders(Context context, String imagePath, ImageView imageView, int placeholder, int error) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new CircleCropTransformation(context))
                .placeholder(placeholder)
                .error(error)
                .load(imagePath)
                .into(imageView);
    }

    /*
     * 显示圆角矩形图像
	 */

    public static void loadRoundedImage(Context context, String imagePath, ImageView imageView, int radius) {
        // radius is in dp; RoundedCornersTransformation converts it to pixels using the system
        // display density.
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context, radius))
                .load(imagePath)
                .into(imageView);
    }

    public static void loadRoundedImageWithPlaceholders(Context context, String imagePath, ImageView imageView, int placeholder, int error, int radius) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context, radius))
                .placeholder(placeholder)
                .error(error)
                .load(imagePath)
                .into(imageView);
    }

    public static void loadRoundedResource(Context context, int res, ImageView imageView, int radius) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context, radius))
                .load(res)
                .into(imageView);
    }

    /**
     * Uses the default 12 dp radius and logs each failure and each successful load.
     */
    public static void loadRoundedImageWithLog(Context context, String imagePath, ImageView imageView) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context))
                .load(imagePath)
                .listener(new RequestListener() {
                    // Both callbacks return false, which leaves the event unhandled, so Glide
                    // still shows the error drawable or the loaded resource as usual.
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        Logger2.error("Glide", "onException", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Logger2.debug("Glide", "loadRound -- onResourceReady isFromMemoryCache %b, isFirstResource %b", isFromMemoryCache, isFirstResource);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Passes width and height to override and uses the default rounded radius.
     */
    public static void loadRoundedImageSized(Context context, String imagePath, ImageView imageView, int width, int height) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context))
                .load(imagePath)
                .override(width, height)
                .into(imageView);
    }

    public static void loadRoundedResourceImage(final Context context, int res, final ImageView imageView) {
        ImageManager.INSTANCE.with(context)
                .transform(new CenterCrop(context), new RoundedCornersTransformation(context))
                .load(res)
                .into(imageView);
    }

    /**
     * Once the bitmap arrives, view gets a circle-cropped copy and blurView a blurred copy.
     * fadeView, when not null, fades out and is then hidden.
     */
    public static void loadBlurWithFade(final Context context, String imagePath, final ImageView view, final ImageView blurView, final View fadeView, final int placeholder, int error) {
        ImageManager.INSTANCE.with(context)
                .placeholder(placeholder)
                .error(error)
                .load(imagePath)
                .into(new ImageManager.ImageLoadCallback() {
                    @Override
                    public void onBitmapReady(final Bitmap bitmap) {
                        // Blurring and cropping run on a new thread, off the main thread. The
                        // views are touched only in the runnable posted below, because Android
                        // views must be updated on the main thread.
                        new Thread() {
                            public void run() {
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                final Bitmap blurBitmap = FastBlur.blur(context, bitmap, 45);
                                // The circle crop is sized from view's layout params width and
                                // height, and it draws into Glide's bitmap pool.
                                final Bitmap circleBitmap = new CircleCropTransformation(context).transform(Glide.get(context).getBitmapPool(), bitmap, layoutParams.width, layoutParams.height);

                                ObjectAnimator animator = null;
                                if (fadeView != null) {
                                    // Fades alpha from 1 to 0 over 2000 ms, then sets fadeView to
                                    // GONE. The animator is built here but started only on the
                                    // main thread.
                                    animator = ObjectAnimator.ofFloat(fadeView, View.ALPHA, 1.0f, 0.0f);
                                    animator.setDuration(2000);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            fadeView.setVisibility(View.GONE);
                                        }

                                        public void onAnimationCancel(Animator animation) {
                                            super.onAnimationCancel(animation);
                                            Logger2.debug("loadBlur TAG", "cancel animation");
                                        }

                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            Logger2.debug("loadBlur TAG", "start animation");
                                        }
                                    });
                                }

                                final ObjectAnimator finalAnimator = animator;
                                // A Handler bound to the context's main looper runs the image
                                // updates and the animation start on the main thread.
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setImageBitmap(circleBitmap);
                                        blurView.setImageBitmap(blurBitmap);
                                        if (finalAnimator != null) {
                                            finalAnimator.start();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                });
    }

    /**
     * Decodes at full size with default options. Returns null when the URI cannot be opened, on
     * other I/O errors, or when BitmapFactory cannot decode the data.
     */
    public static Bitmap decodeUri(ContentResolver resolver, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream in = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
            in.close();
        } catch (FileNotFoundException e) {
            // 文件不存在时返回 null
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The first bitmap rendered for an identity is returned for every later call with that
     * identity, even when a different drawable is passed.
     */
    public static Bitmap drawableToBitmap(String identity, Drawable drawable) {

        Bitmap bitmap = bitmapCache.get(identity);

        if (null == bitmap) {
            // Opaque drawables get RGB_565; any other opacity gets ARGB_8888 so alpha is kept. The
            // drawable needs a positive intrinsic width and height, because createBitmap rejects
            // sizes below 1 and drawables with no intrinsic size report -1.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);

            // Bounds matching the bitmap make the drawable fill the whole canvas when it draws.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());

            drawable.draw(canvas);

            bitmapCache.put(identity, bitmap);
        }
        return bitmap;
    }
}
