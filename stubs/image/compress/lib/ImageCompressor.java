/*
 * Working replacement for the image compression library (image.compress.lib.ImageCompressor), not its source; the
 * library is not served. from(context).load(file).setListener(listener).start(): onStart(), then on a worker
 * thread the picture is compressed, then onSuccess(compressed file) or onError(e) on the main thread.
 * Compression: a file of 100 KB or less is handed back as it is; otherwise the picture is decoded with a
 * power-of-two sample size and scaled so its longer side is at most 1280 px, turned upright per its EXIF
 * orientation, and written as JPEG at quality 60 to <cache dir>/image_compress/.
 */
package image.compress.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCompressor {

    static final int MAX_SIDE = 1280;
    static final int QUALITY = 60;
    static final long IGNORE_BYTES = 100 * 1024;

    private final Context context;
    private File file;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor from(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        this.file = file;
        return this;
    }

    public ImageCompressor setListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress(file, new File(context.getCacheDir(), "image_compress"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "image-compress").start();
    }

    static File compress(File source, File outDir) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no picture file: " + source);
        }
        if (source.length() <= IGNORE_BYTES) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + source);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        Matrix matrix = new Matrix();
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLong > MAX_SIDE) {
            float scale = MAX_SIDE / (float) decodedLong;
            matrix.postScale(scale, scale);
        }
        int degrees = exifDegrees(source);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            throw new IOException("cannot make " + outDir);
        }
        File out = new File(outDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private static int exifDegrees(File file) {
        try {
            int orientation = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
