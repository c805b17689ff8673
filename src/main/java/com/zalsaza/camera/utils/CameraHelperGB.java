package com.zalsaza.camera.utils;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

/**
 * CameraHelper on the camera API that has camera ids and facing (Gingerbread and later).
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraHelperGB implements CameraHelper.CameraHelperImpl {

    @Override
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraID) {
        return Camera.open(cameraID);
    }

    /**
     * The first back-facing camera, else camera 0.
     */
    @Override
    public Camera openDefaultCamera() {
        Camera camera = openCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        // With no back-facing camera, camera 0 is opened whatever its facing.
        return camera != null ? camera : Camera.open(0);
    }

    /**
     * The first camera with the facing, or null when there is none.
     */
    @Override
    public Camera openCameraFacing(int facing) {
        int id = getCameraId(facing);
        // Returns null rather than opening a camera of another facing.
        return id >= 0 ? Camera.open(id) : null;
    }

    @Override
    public boolean hasCamera(int facing) {
        return getCameraId(facing) >= 0;
    }

    @Override
    public void getCameraInfo(int cameraId, CameraHelper.CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    private int getCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Ids are tried in ascending order, so the lowest id with the facing wins; one CameraInfo
        // is reused for every id.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        // -1 means no camera faces that way; callers test for id >= 0.
        return -1;
    }
}
