package com.zalsaza.gpuimage;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.zalsaza.camera.utils.CameraInfo;
import com.zalsaza.mediarecord.MediaRecord;
import com.zalsaza.mediarecord.OnRecordDataListener;

/**
 * Shows the camera preview through a filter on a GLSurfaceView, and feeds the frames to a
 * recorder.
 */
public class GPUImage {
    private final Context mContext;
    private final GPUImageRenderer mRenderer;
    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter;

    public GPUImage(Context context) {
        mContext = context;
        mFilter = new GPUImageFilter();
        // The renderer starts with the plain filter, so frames can be drawn before one is chosen.
        mRenderer = new GPUImageRenderer(mFilter, context);
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGlSurfaceView;
    }

    /**
     * Renders into the view: GLES 2, RGBA8888, drawn on request until a camera is set up.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        // GLSurfaceView accepts setRenderer only once, so this can be called only once per view.
        mGlSurfaceView = view;
        // The client version and config chooser must be set before setRenderer, or GLSurfaceView
        // throws. The config has 16-bit depth and no stencil.
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.setRenderer(mRenderer);
        // The render mode can only be set after setRenderer.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    /**
     * Starts the camera's preview through the filter, drawn continuously, turned by degrees and
     * mirrored as asked.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        if (mGlSurfaceView != null) {
            // Camera frames arrive steadily, so the view redraws every frame instead of on
            // request.
            mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        mRenderer.setUpSurfaceTexture(camera);
        mRenderer.setRotationCamera(degrees, flipHorizontal, flipVertical);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        mRenderer.setFilter(mFilter);
        // Without this redraw, a view that draws on request would keep showing the old filter.
        requestRender();
    }

    /**
     * While set, every drawn frame is recorded; null stops feeding the recorder.
     */
    public void setMediaRecord(MediaRecord mediaRecord) {
        mRenderer.setMediaRecord(mediaRecord);
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        mRenderer.setCameraInfo(cameraInfo);
    }

    /**
     * Drops the current image, so a new camera or picture starts clean.
     */
    public void deleteImage() {
        mRenderer.deleteImage();
        requestRender();
    }

    /**
     * Saves the next drawn frame as a JPEG at path, turned by rotation degrees.
     */
    public void takePictures(String path, int rotation, OnRecordDataListener listener) {
        mRenderer.takePicture(path, rotation, listener);
        // The picture comes from the next drawn frame, so one is requested in case the view draws
        // only on request.
        requestRender();
    }

    private void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }
}
