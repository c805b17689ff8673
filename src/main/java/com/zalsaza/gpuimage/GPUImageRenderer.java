package com.zalsaza.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.zalsaza.camera.utils.CameraInfo;
import com.zalsaza.mediarecord.MediaRecord;
import com.zalsaza.mediarecord.OnRecordDataListener;
import com.zalsaza.utils.OpenGlUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview (or an image) through the current filter. While a MediaRecord is set,
 * the filtered frame is drawn into a framebuffer first, shown from there, and handed to the
 * recorder.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {
    private static final String TAG = "GPUImageRenderer";

    /**
     * Full clip space as a triangle strip: bottom-left, bottom-right, top-left, top-right.
     */
    static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /** Texture coordinates for rotations 0, 90, 180 and 270 degrees. */
    private static final float[][] TEXTURE_ROTATIONS = {
            {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f},
            {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f},
            {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f},
            {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f},
    };
    /** A framebuffer texture is read upright. */
    private static final float[] TEXTURE_UPRIGHT = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private GPUImageFilter mFilter;
    private final GPUImageFilter mCopyFilter = new GPUImageFilter();
    private int mGLTextureId = OpenGlUtils.NO_TEXTURE;
    private SurfaceTexture mSurfaceTexture = null;
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private final FloatBuffer mGLUprightTextureBuffer;
    private IntBuffer mGLRgbBuffer;
    private int mOutputWidth;
    private int mOutputHeight;
    private int mImageWidth;
    private int mImageHeight;
    private int mRotation = 0;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    /**
     * mRunOnDraw runs before the frame is drawn and mRunOnDrawEnd after it, so end tasks see the
     * finished frame.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
    private final LinkedList<Runnable> mRunOnDrawEnd = new LinkedList<Runnable>();
    /**
     * Set from any thread; onDrawFrame reads it once per frame.
     */
    private volatile MediaRecord mMediaRecord = null;
    private CameraInfo mCameraInfo;
    private int[] mRecordFrameBuffer;
    private int[] mRecordFrameBufferTexture;

    public GPUImageRenderer(GPUImageFilter filter, Context context) {
        mFilter = filter != null ? filter : new GPUImageFilter();
        mGLCubeBuffer = floatBuffer(CUBE);
        mGLTextureBuffer = floatBuffer(TEXTURE_ROTATIONS[0]);
        mGLUprightTextureBuffer = floatBuffer(TEXTURE_UPRIGHT);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mFilter.init();
        mCopyFilter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mFilter.getProgram());
        mFilter.onOutputSizeChanged(width, height);
        mCopyFilter.onOutputSizeChanged(width, height);
        // The recording framebuffer has the old output size; it is rebuilt at the new size on the
        // next recorded frame.
        deleteRecordFrameBuffer();
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        runAll(mRunOnDraw);
        // A single read, so a concurrent setMediaRecord cannot change the recorder halfway through
        // this frame.
        MediaRecord mediaRecord = mMediaRecord;
        if (mediaRecord != null && mOutputWidth > 0 && mOutputHeight > 0) {
            if (mRecordFrameBuffer == null) {
                mRecordFrameBuffer = new int[1];
                mRecordFrameBufferTexture = new int[1];
                OpenGlUtils.createFrameBuffer(mOutputWidth, mOutputHeight, mRecordFrameBuffer, mRecordFrameBufferTexture, 1);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mRecordFrameBuffer[0]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The filter draws into the recording framebuffer with the view's rotation and crop.
            // The result is upright there, so both the screen copy and the recorder read it with
            // upright coordinates.
            mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            mCopyFilter.onDraw(mRecordFrameBufferTexture[0], mGLCubeBuffer, mGLUprightTextureBuffer);
            mediaRecord.record(gl, mRecordFrameBufferTexture[0], mGLCubeBuffer, mGLUprightTextureBuffer, mOutputWidth, mOutputHeight);
            // Reset so the next frame draws at view size whatever viewport is left bound after
            // recording.
            GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        } else {
            mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
        }
        runAll(mRunOnDrawEnd);
        // What is drawn is mGLTextureId, filled from preview callbacks; the SurfaceTexture's own
        // texture is never drawn.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
    }

    private void runAll(LinkedList<Runnable> queue) {
        // The lock is held while tasks run. Other threads wait until the queue is empty, and a
        // task that queues onto the same queue runs in the same drain, because the lock is
        // reentrant.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    protected void runOnDrawEnd(Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.addLast(runnable);
        }
    }

    /**
     * A camera preview frame (NV21): converted to RGBA and uploaded on the GL thread.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        final Camera.Size previewSize;
        try {
            previewSize = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = previewSize.width;
        final int height = previewSize.height;
        // The int buffer is reused while the preview size stays the same; 640x480 needs 307200
        // ints.
        if (mGLRgbBuffer == null || mGLRgbBuffer.capacity() != width * height) {
            mGLRgbBuffer = IntBuffer.allocate(width * height);
        }
        synchronized (mRunOnDraw) {
            // While an upload is still queued, this frame is dropped and its buffer is handed
            // straight back so the camera does not run out.
            if (!mRunOnDraw.isEmpty()) {
                camera.addCallbackBuffer(data);
                return;
            }
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                nv21ToRgba(data, width, height, mGLRgbBuffer.array());
                mGLTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, width, height, mGLTextureId);
                // The buffer goes back to the camera only after conversion, so the camera cannot
                // overwrite data that is still being read.
                camera.addCallbackBuffer(data);
                // Scaling is recomputed only when the preview size changes.
                if (mImageWidth != width || mImageHeight != height) {
                    mImageWidth = width;
                    mImageHeight = height;
                    adjustImageScaling();
                }
            }
        });
    }

    /**
     * NV21 to RGBA bytes packed in ints (R in the lowest byte, as GL reads them).
     */
    static void nv21ToRgba(byte[] yuv, int width, int height, int[] out) {
        int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            // NV21 stores the Y plane first, then one interleaved V,U row for each pair of Y rows,
            // so rows 2j and 2j+1 share chroma.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                // Luma below 16 counts as black.
                int y = (0xff & yuv[yp]) - 16;
                if (y < 0) {
                    y = 0;
                }
                // Each V,U pair covers two pixels, so chroma is read on even columns only.
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                // The arithmetic is fixed point with 10 fraction bits. Example: Y 235 with no
                // chroma gives 219 * 1192 = 261048, and shifting that right by 10 gives 254.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                out[yp] = 0xff000000 | ((b >> 10) << 16) | ((g >> 10) << 8) | (r >> 10);
            }
        }
    }

    private static int clamp(int value) {
        // 262143 is 2^18 - 1, so after the shift by 10 every channel lies in 0..255.
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }

    /**
     * Starts the camera preview into this renderer, with preview frames delivered through
     * onPreviewFrame.
     */
    public void setUpSurfaceTexture(final Camera camera) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                mSurfaceTexture = new SurfaceTexture(textures[0]);
                try {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    // NV21 takes 12 bits per pixel: 640x480 needs 460800 bytes. With three buffers
                    // the camera can fill one while others are still being converted.
                    int bufferSize = size.width * size.height * 3 / 2;
                    for (int i = 0; i < 3; i++) {
                        camera.addCallbackBuffer(new byte[bufferSize]);
                    }
                    camera.setPreviewTexture(mSurfaceTexture);
                    camera.setPreviewCallbackWithBuffer(GPUImageRenderer.this);
                    camera.startPreview();
                } catch (IOException e) {
                    Log.e(TAG, "camera preview setup failed", e);
                }
            }
        });
    }

    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The swap runs on the GL thread because destroy and init both need the GL
                // context. The new filter is given the current output size right away.
                GPUImageFilter oldFilter = mFilter;
                mFilter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                mFilter.init();
                GLES20.glUseProgram(mFilter.getProgram());
                mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
        });
    }

    public void setMediaRecord(MediaRecord mediaRecord) {
        mMediaRecord = mediaRecord;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        mCameraInfo = cameraInfo;
    }

    public void deleteImage() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mGLTextureId != OpenGlUtils.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{mGLTextureId}, 0);
                    mGLTextureId = OpenGlUtils.NO_TEXTURE;
                }
            }
        });
    }

    /**
     * Shows a bitmap read back from GL (bottom row first): it is turned 180 degrees and mirrored,
     * which puts it upright.
     */
    public void setImageBitmapRotate180AndFlip(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The first image allocates the texture storage. Later bitmaps overwrite it in
                // place with texSubImage2D, so they must be no larger than the first.
                if (mGLTextureId == OpenGlUtils.NO_TEXTURE) {
                    int[] textures = new int[1];
                    GLES20.glGenTextures(1, textures, 0);
                    mGLTextureId = textures[0];
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGLTextureId);
                    OpenGlUtils.setTextureParameters();
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                } else {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGLTextureId);
                    GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
                }
                mImageWidth = bitmap.getWidth();
                mImageHeight = bitmap.getHeight();
                // Recycling happens only after the pixels have been uploaded to GL.
                if (recycle) {
                    bitmap.recycle();
                }
                setRotation(180, true, false);
            }
        });
    }

    /**
     * Rotation in degrees (0, 90, 180, 270) and mirroring of the camera image.
     */
    public void setRotationCamera(final int degrees, final boolean flipHorizontal, final boolean flipVertical) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                setRotation(degrees, flipHorizontal, flipVertical);
            }
        });
    }

    private void setRotation(int degrees, boolean flipHorizontal, boolean flipVertical) {
        // Any degree value maps to an index from 0 to 3: -90 gives 3, 450 gives 1, and values
        // between multiples of 90 round down.
        mRotation = ((degrees % 360) + 360) % 360 / 90;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        adjustImageScaling();
    }

    /**
     * Fills the view with the image, cropping the longer side, for the current rotation and
     * flips.
     */
    private void adjustImageScaling() {
        // The table rows are shared, so they are copied before being changed.
        float[] textureCords = TEXTURE_ROTATIONS[mRotation].clone();
        if (mFlipHorizontal) {
            for (int i = 0; i < textureCords.length; i += 2) {
                textureCords[i] = 1.0f - textureCords[i];
            }
        }
        if (mFlipVertical) {
            for (int i = 1; i < textureCords.length; i += 2) {
                textureCords[i] = 1.0f - textureCords[i];
            }
        }
        // Fill and crop: an output of 1080x1920 with a 640x480 image at 90 degrees sees 480x640,
        // so ratio = max(2.25, 3) = 3. That gives distHorizontal (1 - 1080/1440) / 2 = 0.125 and
        // distVertical 0.
        if (mOutputWidth > 0 && mOutputHeight > 0 && mImageWidth > 0 && mImageHeight > 0) {
            float imageWidth = (mRotation % 2 == 1) ? mImageHeight : mImageWidth;
            float imageHeight = (mRotation % 2 == 1) ? mImageWidth : mImageHeight;
            float ratio = Math.max(mOutputWidth / imageWidth, mOutputHeight / imageHeight);
            float distHorizontal = (1 - mOutputWidth / (imageWidth * ratio)) / 2;
            float distVertical = (1 - mOutputHeight / (imageHeight * ratio)) / 2;
            for (int i = 0; i < textureCords.length; i += 2) {
                // At 90 and 270 degrees the texture axes are swapped relative to the screen, so
                // each crop distance goes to the other axis.
                textureCords[i] = crop(textureCords[i], (mRotation % 2 == 1) ? distVertical : distHorizontal);
                textureCords[i + 1] = crop(textureCords[i + 1], (mRotation % 2 == 1) ? distHorizontal : distVertical);
            }
        }
        // Runs only on the GL thread in this class, the thread that also draws from this buffer.
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(textureCords).position(0);
    }

    private static float crop(float coordinate, float distance) {
        // Works because every coordinate is exactly 0 or 1 here, flips included.
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    /**
     * After the next frame is drawn, saves the view's pixels as a JPEG turned by rotation degrees.
     */
    public void takePicture(final String path, final int rotation, final OnRecordDataListener listener) {
        runOnDrawEnd(new Runnable() {
            @Override
            public void run() {
                int width = mOutputWidth;
                int height = mOutputHeight;
                boolean success = false;
                if (width > 0 && height > 0) {
                    IntBuffer pixels = IntBuffer.allocate(width * height);
                    // The read returns the bottom row first, so postScale(1, -1) turns the image
                    // upright before it is rotated.
                    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(pixels);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1, -1);
                    matrix.postRotate(rotation);
                    Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(path);
                        success = upright.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    } catch (IOException e) {
                        Log.e(TAG, "cannot write picture " + path, e);
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        bitmap.recycle();
                        upright.recycle();
                    }
                }
                // The listener is always called, with false when the output size is zero or the
                // file was not written.
                if (listener != null) {
                    listener.onRecordData(path, success);
                }
            }
        });
    }

    private void deleteRecordFrameBuffer() {
        if (mRecordFrameBuffer != null) {
            GLES20.glDeleteTextures(1, mRecordFrameBufferTexture, 0);
            GLES20.glDeleteFramebuffers(1, mRecordFrameBuffer, 0);
            mRecordFrameBuffer = null;
            mRecordFrameBufferTexture = null;
        }
    }
}
