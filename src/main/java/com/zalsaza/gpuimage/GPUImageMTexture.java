package com.zalsaza.gpuimage;

import android.opengl.GLES20;

/**
 * One texture object with linear filtering and edge clamping.
 */
public class GPUImageMTexture {
    /**
     * -1 until init creates the texture.
     */
    private int mTextureId = -1;

    public void init(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(target, mTextureId);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge lets ES 2.0 sample textures whose sizes are not powers of two.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbinding keeps later calls on this target from changing this texture.
        GLES20.glBindTexture(target, 0);
    }

    public int getTextureId() {
        return mTextureId;
    }
}
