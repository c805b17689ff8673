package com.zalsaza.mediaedit.algorithm;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers of the blend filters; they need a current GL context.
 */
public class TextureUtils {
    private static final String TAG = "TextureUtils";
    public static final int NO_TEXTURE = -1;

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = createFloatBuffer(coords.length);
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    public static FloatBuffer createFloatBuffer(int size) {
        // Four bytes per float. Direct, native-ordered memory lets GL read it without conversion;
        // for example, 8 coordinates take 32 bytes.
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Overwrites from the start. coords must fit the buffer's capacity, or put throws
     * BufferOverflowException. The position goes back to 0 so the next reader starts at the first
     * value.
     */
    public static void updateFloatBuffer(FloatBuffer fb, float[] coords) {
        fb.clear();
        fb.put(coords);
        fb.position(0);
    }

    /**
     * Logs the pending GL error, if any, with the label.
     */
    public static void checkGlError(String label) {
        int error;
        // GL can hold several error flags, so the loop drains them all; otherwise a later check
        // would report an old error under its own label.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, label + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static int loadProgram(String vertexSource, String fragmentSource) {
        return com.zalsaza.utils.OpenGlUtils.loadProgram(vertexSource, fragmentSource);
    }

    /**
     * Uploads the bitmap as a 2D texture (a new one for usedTexId NO_TEXTURE), optionally
     * recycling it. A null bitmap gives NO_TEXTURE.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        if (bitmap == null) {
            return NO_TEXTURE;
        }
        int[] textures = new int[1];
        // A new texture gets its storage from texImage2D. A reused one is written with
        // texSubImage2D, so the bitmap must fit within that texture's existing size.
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            com.zalsaza.utils.OpenGlUtils.setTextureParameters();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = usedTexId;
        }
        // Unbinding keeps later texture calls from changing this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The bitmap is recycled only after the upload, and is unusable afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    public static void createFrameBuffer(int width, int height, int[] frameBuffers, int[] frameBufferTextures, int num) {
        com.zalsaza.utils.OpenGlUtils.createFrameBuffer(width, height, frameBuffers, frameBufferTextures, num);
    }

    public static void releaseTextures(int count, int[] textures) {
        // A null array or a count of 0 or less deletes nothing.
        if (textures != null && count > 0) {
            GLES20.glDeleteTextures(count, textures, 0);
        }
    }

    public static void releaseFrameBuffer(int num, int[] frameBufferTextures, int[] frameBuffers) {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(num, frameBufferTextures, 0);
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(num, frameBuffers, 0);
        }
    }

    public static void releaseProgram(int program) {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
    }
}
