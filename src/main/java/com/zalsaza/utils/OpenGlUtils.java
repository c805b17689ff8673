package com.zalsaza.utils;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

/**
 * GL helpers shared by the GPUImage filters. All of them need a current GL context.
 */
public class OpenGlUtils {
    /**
     * Passed as usedTexId to ask loadTexture for a new texture.
     */
    public static final int NO_TEXTURE = -1;
    private static final String TAG = "OpenGlUtils";

    /**
     * Uploads RGBA pixels as a 2D texture. With usedTexId NO_TEXTURE a new texture is made;
     * otherwise that texture's content is replaced. Returns the texture id.
     */
    public static int loadTexture(IntBuffer data, int width, int height, int usedTexId) {
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Parameters are set only when the texture is made; the update branch keeps the ones
            // it has.
            setTextureParameters();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // glTexSubImage2D does not reallocate: width and height must fit inside the size the
            // texture was made with.
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
            textures[0] = usedTexId;
        }
        return textures[0];
    }

    /**
     * Linear filtering and clamping for the texture bound to GL_TEXTURE_2D.
     */
    public static void setTextureParameters() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Returns 0 when compilation fails; the info log is written before the shader is deleted.
     */
    public static int loadShader(String source, int type) {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Compiles and links a program; returns 0 on failure.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Deleting is allowed once linked: attached shaders stay alive until the program is
        // deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Creates num framebuffers of width x height, each with an RGBA texture as its colour
     * attachment, and leaves the default framebuffer bound.
     */
    public static void createFrameBuffer(int width, int height, int[] frameBuffers, int[] frameBufferTextures, int num) {
        // Both arrays need at least num slots from index 0.
        GLES20.glGenFramebuffers(num, frameBuffers, 0);
        GLES20.glGenTextures(num, frameBufferTextures, 0);
        for (int i = 0; i < num; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // Null data allocates storage only; the content is undefined until something is drawn
            // into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // No mipmaps are made, so the min filter must not use them; GL_LINEAR keeps the
            // texture complete and usable as a render target.
            setTextureParameters();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
