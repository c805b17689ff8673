package com.zalsaza.gpuimage;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * An offscreen GL surface of a fixed size with its own context, current on the thread that made
 * it. A renderer set on it draws there, and the pixels can be read back.
 */
public class PixelBuffer {
    /**
     * EGL10 does not name these values, so they are declared here.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int mWidth;
    private final int mHeight;
    private final EGL10 mEGL;
    private final EGLDisplay mEGLDisplay;
    private final EGLConfig mEGLConfig;
    private final EGLContext mEGLContext;
    private final EGLSurface mEGLSurface;
    private final GL10 mGL;
    private GLSurfaceView.Renderer mRenderer;

    public PixelBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        int[] version = new int[2];
        // Size of the offscreen surface, fixed for its lifetime.
        int[] attribList = {EGL10.EGL_WIDTH, mWidth, EGL10.EGL_HEIGHT, mHeight, EGL10.EGL_NONE};
        mEGL = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        mEGL.eglInitialize(mEGLDisplay, version);
        // 8 bits per channel including alpha, matching the RGBA bytes read back; no depth or
        // stencil. The config must support ES 2 contexts and pbuffer surfaces.
        int[] configAttribs = {
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        mEGL.eglChooseConfig(mEGLDisplay, configAttribs, configs, 1, numConfig);
        // Only one matching config is requested, and finding none is fatal.
        if (numConfig[0] == 0) {
            throw new RuntimeException("no EGL config for a pixel buffer");
        }
        mEGLConfig = configs[0];
        int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        mEGLContext = mEGL.eglCreateContext(mEGLDisplay, mEGLConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
        mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, attribList);
        // Binds the context to the calling thread; every later call on this object must come from
        // that thread.
        mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        mGL = (GL10) mEGLContext.getGL();
    }

    /**
     * Sets the renderer up on this surface; null leaves no renderer.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        if (renderer != null) {
            // Same order as GLSurfaceView: created, then changed with the pbuffer size.
            renderer.onSurfaceCreated(mGL, mEGLConfig);
            renderer.onSurfaceChanged(mGL, mWidth, mHeight);
        }
    }

    /**
     * Renders and reads the RGBA pixels into out (width * height * 4 bytes). The first draw runs
     * the renderer's pending work (such as a new image), the second draws the result.
     */
    public void copyBufferFromGl(ByteBuffer out) {
        if (mRenderer == null) {
            return;
        }
        mRenderer.onDrawFrame(mGL);
        mRenderer.onDrawFrame(mGL);
        // Rows start at the bottom of the image, as with any glReadPixels. out needs width *
        // height * 4 bytes from its position.
        mGL.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, out);
    }

    public void destroy() {
        // The context is released from the thread before destroying; the object cannot draw
        // afterwards.
        mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
        mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
        mEGL.eglTerminate(mEGLDisplay);
    }
}
