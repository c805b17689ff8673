/*
 * Plain data holder for one camera's parameters, id, orientation, frame rate, flash and focus
 * settings.
 */
package com.zalsaza.camera.utils;

import android.hardware.Camera;

public class CameraInfo {
    public Camera.Parameters params;
    public int orientation;
    public int cameraID;
    public int previewFrameRate;
    public int flashMode;
    public int FocusMode;
}
