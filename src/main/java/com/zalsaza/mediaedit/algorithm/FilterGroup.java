package com.zalsaza.mediaedit.algorithm;

import android.opengl.GLES20;

import com.zalsaza.mediaedit.config.AVFrameParamInfo;
import com.zalsaza.mediaedit.mediacodec.AVFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The layers of an effect, drawn in order over the background: each BlendFilter blends its layer
 * into the result of the previous one, with the alpha video as the gray mask. Needs a current GL
 * context.
 */
public class FilterGroup {
    /** Framebuffers: 0 background, 1 gray mask, 2 and 3 alternate between layers. */
    private static final int FRAMEBUFFER_NUM = 4;

    private final ArrayList<BlendFilter> mFilters = new ArrayList<BlendFilter>();
    private BlendFilter mCopyFilter;
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    private int mBackTexture = TextureUtils.NO_TEXTURE;
    private int mAlphaTexture = TextureUtils.NO_TEXTURE;
    private int mWidth;
    private int mHeight;

    /**
     * Builds one layer per parameter, in order. Text and video layers key out their background
     * colour; image layers are drawn as they are.
     */
    public void init(ArrayList<FilterInitParam> params) {
        // Width and height come from the last parameter, so all layers are expected to share one
        // size.
        for (FilterInitParam param : params) {
            mWidth = param.getWidth();
            mHeight = param.getHeight();
            BackgroundColor color = param.getBackgroundColor() != null ? param.getBackgroundColor() : new BackgroundColor();
            BlendFilter filter = new BlendFilter();
            filter.init(param.getAlgorithmType(), param.getParamFileType().value(), color.getR(), color.getG(), color.getB(),
                    param.getWidth(), param.getHeight(), param.getBitmapPathHashMap());
            mFilters.add(filter);
        }
        // With no parameters or a zero size, the current viewport size is used instead.
        if (mWidth == 0 || mHeight == 0) {
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            mWidth = viewport[2];
            mHeight = viewport[3];
        }
        // The copy filter turns decoder textures into normal ones and draws the background when
        // there are no layers.
        mCopyFilter = new BlendFilter();
        mCopyFilter.init(1, 1, 0, 0, 0, mWidth, mHeight, new HashMap<Integer, String>());
        mFrameBuffers = new int[FRAMEBUFFER_NUM];
        mFrameBufferTextures = new int[FRAMEBUFFER_NUM];
        // All four framebuffers have the output size.
        TextureUtils.createFrameBuffer(mWidth, mHeight, mFrameBuffers, mFrameBufferTextures, FRAMEBUFFER_NUM);
    }

    /**
     * Draws one frame from the decoders' external textures into the current (default)
     * framebuffer. A null parameter leaves that layer out of this frame.
     */
    public void draw(AVFrameParamInfo[] params, int backVideoTexture, int alphaVideoTexture) {
        GLES20.glViewport(0, 0, mWidth, mHeight);
        // The background goes through slot 0 and the mask through slot 1. Target 0 below is the
        // default framebuffer, not slot 0.
        int back = mCopyFilter.transformTextureFormatToNormal(backVideoTexture, 0, mFrameBuffers, mFrameBufferTextures);
        int gray = mCopyFilter.transformTextureFormatToNormal(alphaVideoTexture, 1, mFrameBuffers, mFrameBufferTextures);
        drawLayers(params, back, gray, 0);
    }

    /**
     * Draws one frame from in-memory frames and reads the RGBA result into output.
     */
    public void draw(AVFrameParamInfo[] params, AVFrame backFrame, AVFrame alphaFrame, ByteBuffer output) {
        GLES20.glViewport(0, 0, mWidth, mHeight);
        // A null frame keeps the texture's previous content.
        mBackTexture = upload(backFrame, mBackTexture);
        mAlphaTexture = upload(alphaFrame, mAlphaTexture);
        // In this path slot 0 is the target. The background comes from mBackTexture, so the output
        // never overwrites an input.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        drawLayers(params, mBackTexture, mAlphaTexture, mFrameBuffers[0]);
        // Rebound so the read comes from slot 0 whatever drawLayers left bound. output needs width
        // * height * 4 bytes.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, output);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        TextureUtils.checkGlError("tracer filtergroup readPixels");
    }

    /**
     * Blends every layer in turn, alternating between framebuffers 2 and 3, and writes the last
     * one to target.
     */
    private void drawLayers(AVFrameParamInfo[] params, int back, int gray, int target) {
        // Each layer reads the previous result and writes to the other of slots 2 and 3, so no
        // texture is read and written at once. With three layers: background to 2, 2 to 3, 3 to
        // target.
        int current = back;
        int next = 2;
        // Layers without a parameter, and parameters without a layer, are skipped.
        int count = Math.min(mFilters.size(), params.length);
        for (int i = 0; i < count; i++) {
            boolean last = i == count - 1;
            int frameBuffer = last ? target : mFrameBuffers[next];
            mFilters.get(i).filterBlend(params[i], current, gray, true, frameBuffer);
            if (!last) {
                current = mFrameBufferTextures[next];
                next = next == 2 ? 3 : 2;
            }
        }
        // With no layers, the background is copied to target as it is.
        if (count == 0) {
            mCopyFilter.filterBlend(null, current, gray, true, target);
        }
    }

    private int upload(AVFrame frame, int texture) {
        if (frame == null || frame.data == null) {
            return texture;
        }
        // Rewound so that GL reads from the first pixel.
        frame.data.position(0);
        // The first frame sets the texture size. Later frames are written with glTexSubImage2D and
        // must fit within it.
        if (texture == TextureUtils.NO_TEXTURE) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            com.zalsaza.utils.OpenGlUtils.setTextureParameters();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frame.width, frame.height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame.data);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frame.width, frame.height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame.data);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return texture;
    }

    /**
     * Needs the GL context current. The null checks let it run more than once.
     */
    public void release() {
        for (BlendFilter filter : mFilters) {
            filter.release();
        }
        mFilters.clear();
        if (mCopyFilter != null) {
            mCopyFilter.release();
            mCopyFilter = null;
        }
        if (mFrameBuffers != null) {
            TextureUtils.releaseFrameBuffer(FRAMEBUFFER_NUM, mFrameBufferTextures, mFrameBuffers);
            mFrameBuffers = null;
            mFrameBufferTextures = null;
        }
        if (mBackTexture != TextureUtils.NO_TEXTURE) {
            TextureUtils.releaseTextures(1, new int[]{mBackTexture});
            mBackTexture = TextureUtils.NO_TEXTURE;
        }
        if (mAlphaTexture != TextureUtils.NO_TEXTURE) {
            TextureUtils.releaseTextures(1, new int[]{mAlphaTexture});
            mAlphaTexture = TextureUtils.NO_TEXTURE;
        }
    }
}
