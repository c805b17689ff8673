package com.zalsaza.gpuimage;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters applied one after another: each draws into a framebuffer that the next reads, and the
 * last one draws into whatever framebuffer the caller bound. Groups added to a group are
 * flattened.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    /** Intermediate results are drawn upright, so they are read with the unflipped coordinates. */
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] TEXTURE_NO_ROTATION = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    /**
     * mFilters holds what was added; mMergedFilters is the flattened list that is actually drawn,
     * and only updateMergedFilters rebuilds it.
     */
    protected List<GPUImageFilter> mFilters;
    protected List<GPUImageFilter> mMergedFilters;
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        // A null list becomes an empty one, so addFilter and the loops below never meet null.
        mFilters = filters != null ? filters : new ArrayList<GPUImageFilter>();
        updateMergedFilters();
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(TEXTURE_NO_ROTATION).position(0);
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
        updateMergedFilters();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Only the directly added filters are initialized; a nested group initializes its own
        // members.
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    private void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (mFrameBuffers != null) {
            destroyFramebuffers();
        }
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
        // One framebuffer per filter except the last, which draws into the caller's framebuffer:
        // three merged filters need two. With one filter or none, no framebuffers exist.
        if (mMergedFilters != null && mMergedFilters.size() > 1) {
            int count = mMergedFilters.size() - 1;
            mFrameBuffers = new int[count];
            mFrameBufferTextures = new int[count];
            com.zalsaza.utils.OpenGlUtils.createFrameBuffer(width, height, mFrameBuffers, mFrameBufferTextures, count);
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Without framebuffers only a single filter can be drawn, straight into the caller's
        // target. Before init, or with no filters, nothing is drawn.
        if (!isInitialized() || mFrameBuffers == null || mFrameBufferTextures == null) {
            if (mMergedFilters != null && mMergedFilters.size() == 1 && isInitialized()) {
                mMergedFilters.get(0).onDraw(textureId, cubeBuffer, textureBuffer);
            }
            return;
        }
        int[] previousFramebuffer = new int[1];
        // The caller's binding is saved so the last filter draws where the caller expects, which
        // need not be the default framebuffer.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);
        int size = mMergedFilters.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = mMergedFilters.get(i);
            boolean isNotLast = i < size - 1;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, isNotLast ? mFrameBuffers[i] : previousFramebuffer[0]);
            if (isNotLast) {
                // Intermediate targets are cleared to transparent so pixels from the previous
                // frame cannot show through.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // Only the first filter gets the caller's rotated or cropped coordinates; later ones
            // read intermediate textures that are already upright.
            if (i == 0) {
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } else {
                filter.onDraw(previousTexture, mGLCubeBuffer, mGLTextureBuffer);
            }
            if (isNotLast) {
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }

    /**
     * The filters as added (nested groups not flattened).
     */
    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mMergedFilters;
    }

    /**
     * Nested groups are flattened recursively. mMergedFilters holds copies of their entries, so a
     * nested group changed later needs this called again on the outer group.
     */
    public void updateMergedFilters() {
        if (mFilters == null) {
            return;
        }
        if (mMergedFilters == null) {
            mMergedFilters = new ArrayList<GPUImageFilter>();
        } else {
            mMergedFilters.clear();
        }
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).updateMergedFilters();
                List<GPUImageFilter> merged = ((GPUImageFilterGroup) filter).getMergedFilters();
                if (merged != null) {
                    mMergedFilters.addAll(merged);
                }
            } else {
                mMergedFilters.add(filter);
            }
        }
    }
}
