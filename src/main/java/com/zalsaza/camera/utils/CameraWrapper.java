/*
 * Owns one opened android Camera for a fixed id. The constructor opens it through CameraHelper
 * with up to three attempts and throws if none succeeds. Flash, torch and focus changes read the
 * current parameters, change one field and write them back through setCameraParameters, which logs
 * a RuntimeException instead of throwing. release stops the preview, clears callbacks and drops
 * the camera; methods without a null check need the camera still open.
 */
package com.zalsaza.camera.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.util.Log;

import java.util.List;

public class CameraWrapper {

    public static String TAG = CameraWrapper.class.getSimpleName();

    private int mCameraId;

    private Camera mCamera;

    /**
     * Records the last requested flash mode even if unsupported; getFlashMode reads the camera's
     * parameters instead.
     */
    private String mFlashMode = null;

    private boolean mIsCameraInited = false;

    private CameraHelper mCameraHelper;

    /**
     * Updated only by changeFocusMode and only to a supported mode.
     */
    private String mFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;

    public CameraWrapper(int cameraId) throws Exception {
        mCameraId = cameraId;
        mCameraHelper = new CameraHelper();
        mCamera = getCameraInstance(cameraId);
        // Set only after the open succeeds; if getCameraInstance throws, the constructor throws
        // too.
        mIsCameraInited = true;
    }

    public boolean isCameraInited() {
        return mIsCameraInited;
    }

    public boolean isCameraFocusModeSupported(String focusMode) {
        if (mCamera != null) {
            Parameters parameters = mCamera.getParameters();
            List<String> supported = parameters.getSupportedFocusModes();
            return supported.contains(focusMode);
        }
        return false;
    }

    /**
     * get Camera params
     *
     * @return params
     */
    public Parameters getCameraParameters() {
        return mCamera != null ? mCamera.getParameters() : null;
    }

    /**
     * set Camera params
     */
    public void setCameraParameters(Camera.Parameters params) {
        if (mCamera == null) {
            Log.d(TAG, "camera not opened!");
            return;
        }
        try {
            mCamera.setParameters(params);
            Log.d(TAG, "set mode success:");
        } catch (RuntimeException e) {
            Log.e(TAG, "failed to set parameters: " + e.getMessage());
        }
    }

    /**
     * Turn on/off the device torch
     *
     * @param enable
     */
    public void enableTorch(boolean enable) {
        if (mCamera == null) {
            return;
        }
        Log.d(TAG, "enable: " + enable);
        Parameters params = mCamera.getParameters();
        // Torch is requested without checking the supported flash modes; a rejected setting is
        // only logged.
        params.setFlashMode(enable ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF);
        setCameraParameters(params);
    }

    /**
     * Set the device flash mode
     *
     * @param mode The mode to set
     * @return TRUE if the mode is set correctly
     */
    @SuppressLint("InlinedApi")
    public boolean setFlashMode(String mode) {

        if (mCamera == null) {
            return false;
        }
        Log.d(TAG, "mode: " + mode);

        mFlashMode = mode;
        boolean success = false;
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (supportedFlashModes != null) {
            // Set the flash mode
            if (supportedFlashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                setCameraParameters(parameters);
                // Success means only that the mode is in the supported list; a failure inside
                // setCameraParameters is logged, not returned.
                success = true;
            } else {
                Log.e(TAG, "mode not supported: " + mode);
            }
        }
        return success;
    }

    /**
     * Called when the camera has to be released
     */
    public void release() {
        if (mCamera != null) {
            // Preview is stopped and callbacks cleared before release; a second call does nothing
            // because mCamera is null.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
            mIsCameraInited = false;
        }
    }

    /**
     * Returns a new Camera instance (with a retry mechanism) from camera device
     * which has been requested by user.
     */
    @SuppressLint("NewApi")
    private Camera getCameraInstance(int cameraId) throws Exception {
        Camera camera = null;
        int cnt = 0;
        // Each exception raises cnt, and the third one (cnt 3 > 2) throws, so at most three
        // attempts; a null result throws at once without a retry.
        while (true) {
            /* 3次打开重试 */
            try {
                camera = mCameraHelper.openCamera(cameraId);
            } catch (Exception e) {
                Log.d(TAG, "openCamera fail, cnt: " + cnt);
                if (++cnt > 2)
                    throw new Exception("openCamera fail: " + e.getMessage());
                continue;
            }
            if (camera == null) {
                throw new Exception("openCamera fail: return null");
            }
            break;
        }
        return camera;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        mCamera.setErrorCallback(errorCallback);
    }

    public Parameters getParameters() {
        return mCamera.getParameters();
    }

    public void setDisplayOrientation(int degrees) {
        mCamera.setDisplayOrientation(degrees);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void takePicture(ShutterCallback shutterCallback, PictureCallback rawCallback, PictureCallback pictureCallback) {
        mCamera.takePicture(shutterCallback, rawCallback, pictureCallback);
    }

    /**
     * Requests the device camera to auto focus
     *
     * @param callback : Callback reporting the AutoFocus result
     */
    public void autoFocus(AutoFocusCallback callback) {

        mCamera.autoFocus(callback);
    }

    /**
     * Changes the camera focus mode, checking previously that the camera support camera focus
     *
     * @param mode : Focus mode to change
     */
    public void changeFocusMode(String mode) {

        if (isCameraFocusModeSupported(mode)) {

            mFocusMode = mode;
            Camera.Parameters parameters = mCamera.getParameters();
            // Any autofocus in progress is cancelled before the new focus mode is written.
            mCamera.cancelAutoFocus();
            parameters.setFocusMode(mFocusMode);
            setCameraParameters(parameters);
        }
    }

    public void getCameraInfo(CameraHelper.CameraInfo2 info) {
        mCameraHelper.getCameraInfo(mCameraId, info);
    }

    public int getCameraDisplayOrientation(Activity activity) {
        // Uses the unflipped orientation for this wrapper's camera id.
        return mCameraHelper.getCameraDisplayOrientation(activity, mCameraId);
    }

    public String getFlashMode() {
        return mCamera.getParameters().getFlashMode();
    }
}
