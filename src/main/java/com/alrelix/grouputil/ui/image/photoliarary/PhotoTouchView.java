package com.alrelix.grouputil.ui.image.photoliarary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.alrelix.grouputil.ui.image.photoliarary.listener.ResultListener;
import com.alrelix.grouputil.ui.image.photoliarary.listener.SaveListener;
import com.alrelix.grouputil.ui.image.photoliarary.util.BitmapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Full-screen picture viewer: loads a picture from a URL or a local path, fits it to the view,
 * and lets the user pinch to zoom (1x to 4x), drag the zoomed picture and double-tap to toggle
 * 2x. The result listener hears about the load (stage LOAD) and saveImage stores the loaded
 * bitmap in the download folder.
 */
public class PhotoTouchView extends ImageView {
    public static final int STAGE_LOAD = 1;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * baseMatrix fits the picture to the view, suppMatrix holds the user's zoom and pan, and
     * drawMatrix is their product.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ResultListener resultListener;
    private Bitmap currentLoadedBitmap;

    public PhotoTouchView(Context context) {
        super(context);
        init(context);
    }

    public PhotoTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The total zoom stays within 1..4. At 3.5 with a pinch of 1.5 the target is 4, so
                // the factor becomes 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // The factor is recomputed so postScale lands exactly on the clamped target.
                factor = target / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging works only while zoomed; at 1x the picture stays fitted.
                if (getScale() > 1f) {
                    // The scroll distances are old minus new position, hence the negation.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in goes back to the fit; fitted zooms 2x around the tap point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setImagePath(final String path) {
        Glide.with(getContext()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Kept for saveImage and set only on success, so a failed load leaves the earlier
                // bitmap in place.
                currentLoadedBitmap = bitmap;
                setImageBitmap(bitmap);
                if (resultListener != null) {
                    resultListener.onSuccess(STAGE_LOAD, path);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (resultListener != null) {
                    // A null exception is reported with a fixed message.
                    resultListener.onFailure(STAGE_LOAD, e == null ? "load failed" : e.getMessage());
                }
            }
        });
    }

    public Bitmap getCurrentLoadedBitmap() {
        return currentLoadedBitmap;
    }

    /**
     * Saves the loaded bitmap off the UI thread; the listener hears the outcome on the main
     * thread. Without a loaded bitmap the save fails.
     */
    public void saveImage(final SaveListener listener) {
        // Read once, so a new load during the save does not change which bitmap is written.
        final Bitmap bitmap = currentLoadedBitmap;
        if (bitmap == null) {
            if (listener != null) {
                listener.onSaveFailed();
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtil.saveBitmap(getContext(), bitmap, listener);
            }
        }).start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            return; // called from the ImageView constructor, before the fields exist
        }
        // A new picture starts unzoomed and refitted.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed whenever the size changes.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so one move can feed both pinch and drag.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always true, so the view keeps getting the rest of each gesture.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only suppMatrix is read, so 1 means fitted. It holds uniform scale and translation only,
        // so the x scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Fits the picture into the view, centred. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        baseMatrix.reset();
        // With no drawable, or a view not yet sized, the base stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps a zoomed picture covering the view where it can, then draws with base x supp. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0, dy = 0;
            int vw = getWidth(), vh = getHeight();
            // A narrower picture is centred; a wider one has its edge gaps closed. For a 1000-wide
            // view and an 800-wide picture at left 50: dx = 100 − 50 = 50.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            // The correction goes into suppMatrix too, so the next gesture starts from the
            // corrected place.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
