/*
 * Helper around android.hardware.Camera that sends camera counting, opening and info lookups to a
 * CameraHelperGB implementation set in the constructor. It also works out display orientation from
 * the screen rotation and the sensor orientation, builds timestamped output file paths under a
 * Movies folder, and picks the preview size closest to a target. The orientation methods depend on
 * getCameraInfo filling a CameraInfo2 for the given id.
 */
package com.zalsaza.camera.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Environment;
import android.view.Surface;

import com.zalsaza.common.Dev_MountInfo;
import com.zalsaza.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraHelper {

    /**
     * Operations that every CameraHelper call is delegated to; the constructor always uses
     * CameraHelperGB.
     */
    public interface CameraHelperImpl {
        int getNumberOfCameras();

        Camera openCamera(int cameraID);

        Camera openDefaultCamera();

        Camera openCameraFacing(int facing);

        boolean hasCamera(int facing);

        void getCameraInfo(int cameraId, CameraInfo2 cameraInfo);
    }

    /**
     * Filled by getCameraInfo with the camera's facing and sensor orientation in degrees.
     */
    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }

    private static String TAG = "CameraHelper";

    public CameraHelper() {
        mImpl = new CameraHelperGB();
    }

    private final CameraHelperImpl mImpl;

    /**
     * @return
     */
    public int getNumberOfCameras() {
        return mImpl.getNumberOfCameras();
    }

    /**
     * 打开指定索引的摄像头
     *
     * @params cameraID：摄像头的索引号
     */
    public Camera openCamera(int cameraID) {
        return mImpl.openCamera(cameraID);
    }

    public Camera openDefaultCamera() {
        return mImpl.openDefaultCamera();
    }

    public Camera openFrontCamera() {
        return mImpl.openCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public Camera openBackCamera() {
        return mImpl.openCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * 是否有前置摄像
     *
     * @return
     */
    public boolean hasFrontCamera() {
        return mImpl.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return mImpl.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        mImpl.getCameraInfo(cameraId, cameraInfo);
    }

    /**
     * 设置特定的摄像头方向
     *
     * @param activity
     * @param cameraId
     * @param camera
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
    	// Applies the unflipped orientation from the two-argument getCameraDisplayOrientation.
    	camera.setDisplayOrientation(getCameraDisplayOrientation(activity, cameraId));
    }

    /**
     * 设置特定的摄像头方向，是否镜像需要自己处理
     *
     * @param activity
     * @param cameraId
     * @param flip
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId, boolean flip) {
        int result = 0;
        int degrees = 0;
        // Maps the screen rotation constant to degrees; an unknown value leaves 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: sensor orientation plus screen rotation, e.g. orientation 270 at
            // rotation 0 gives 270, and with flip (360 - 270) % 360 gives 90.
            result = (info.orientation + degrees) % 360;
            /* 具体跟手机设计有关 这里前置摄像头为横着的则需要镜像处理，如果逆时针，则不需要镜像处理    */
            if (flip) {
                result = (360 - result) % 360;
            }
        } else {
            // Back camera: adding 360 keeps the result non-negative, e.g. orientation 90 at
            // rotation 270 gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        Log.i(TAG, "Camera config:2info.orientation-- " + "[" + info.orientation + "]" + " degrees:" + "[" + degrees + "]");
        return result;
    }

    /**
     * Same result as the three-argument version with flip false.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int result;
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        Log.i(TAG, "Camera config:info.orientation-- " + info.orientation + " degrees:" + degrees);
        return result;
    }

    /**
     * 判断是否支持Camera硬件，参数facing为Camera.CameraInfo.CAMERA_FACING_FRONT/BACK
     *
     * @param cameraFacing
     * @return
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isCameraSupported(int cameraFacing) {
        boolean supported = false;
        // Queries the framework Camera class directly rather than mImpl; returns false when there
        // are no cameras or none has the given facing.
        int cameraCount = android.hardware.Camera.getNumberOfCameras();
        Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == cameraFacing) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /** Create a File for saving an image or video */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_VIDEO_TS = 3;

    public static File getOutputMediaFile(final int type) {
        File mediaStorageDir;
        String state = Environment.getExternalStorageState();
        // With mounted external storage the public Movies directory is used.
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            /* 获取到 /storage/emulate/0 /Movies路径 */
            final File ext = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            mediaStorageDir = new File(ext, "");

        } else {
            /* 获取到设备挂载点信息   */
            final Dev_MountInfo storeInfo = Dev_MountInfo.getInstance();
            storeInfo.getInternalInfo();
            final Dev_MountInfo.DevInfo devInfo = storeInfo.getExternalInfo();
            if (devInfo != null) {
                mediaStorageDir = new File(devInfo.getPath() + "/Movies/");
            } else {
                mediaStorageDir = new File("/mnt/sdcard2/Movies/");
            }
        }

        File mediaFile = null;
        /* Create the storage directory if it does not exist */
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("CameraSample", "failed to create directory");
        } else {
            // Create a media file name
            final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
            }else if(type == MEDIA_TYPE_VIDEO_TS){
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".ts");
            } else{
                return null;
            }
        }

        return mediaFile;
    }

    /**
     * Picks, among sizes within 0.1 of the target aspect ratio, the one whose height is closest to
     * h; e.g. target 1280x720 with 1920x1080, 1280x720 and 640x480 skips 640x480 (ratio 1.33) and
     * returns 1280x720 (height difference 0). A null or empty list gives null.
     */
    public static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (final Size size : sizes) {
            final double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // The strict comparison keeps the first of several sizes with equal height difference.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Second pass when no size matches the ratio: closest height alone decides.
            minDiff = Double.MAX_VALUE;
            for (final Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
