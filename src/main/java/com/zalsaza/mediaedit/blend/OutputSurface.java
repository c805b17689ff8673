package com.zalsaza.mediaedit.blend;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * A Surface a decoder renders to. Each frame lands in an external OES texture of the current GL
 * context; a frame counts as available from awaitNewImage until setFrameUnAvailable.
 */
@TargetApi(16)
public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * A decoder that delivers no frame within this many milliseconds makes awaitNewImage throw.
     */
    private static final long FRAME_TIMEOUT_MS = 2500;

    private final int mTextureId;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private final Object mFrameSyncObject = new Object();
    private boolean mFrameArrived = false;
    private boolean mFrameAvailable = false;

    public OutputSurface() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        // SurfaceTexture images are sampled through the external OES target. External textures
        // have no mipmaps, so the min filter must stay a non-mipmap mode such as GL_LINEAR.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // onFrameAvailable may run on another thread, so frame arrival goes through
        // mFrameSyncObject.
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    public Surface getSurface() {
        return mSurface;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public boolean getFrameAvailable() {
        return mFrameAvailable;
    }

    public void setFrameUnAvailable() {
        mFrameAvailable = false;
    }

    /**
     * Waits for the decoder's frame and latches it into the texture.
     */
    public void awaitNewImage() {
        synchronized (mFrameSyncObject) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            // mFrameArrived records a frame that came before the wait began. The loop also absorbs
            // spurious wakeups and re-waits only for the time left.
            while (!mFrameArrived) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    mFrameSyncObject.wait(left);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Cleared so the next call waits for a new frame.
            mFrameArrived = false;
        }
        // This runs outside the lock, on the thread holding the GL context, so onFrameAvailable is
        // never blocked behind the texture update.
        mSurfaceTexture.updateTexImage();
        mFrameAvailable = true;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSyncObject) {
            mFrameArrived = true;
            mFrameSyncObject.notifyAll();
        }
    }

    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // The texture is deleted last; this needs the same GL context to be current.
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
    }
}
