/*
 * Static helpers for camera recording. They pick a preview size from the sizes a camera reports,
 * open or probe a camera by facing direction, and build a timestamped output File.
 * getOptimalRatioPreviewSize tries an exact match, then the largest exact-ratio size, then the
 * nearest ratio. getOptimalPreviewSize keeps sizes within 0.1 of the ratio and ranks them by
 * height. No state is shared between calls.
 */
package com.zalsaza.mediarecord;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zalsaza.common.Dev_MountInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraHelper {
    private static String TAG = CameraHelper.class.getSimpleName();
    /**
     * Type codes for getOutputMediaFile: each one picks a name prefix and extension, and any other
     * value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_VIDEO_TS = 3;

    /**
     * Among sizes within 0.1 of w/h, returns the one whose height is nearest h; if none qualifies,
     * returns the nearest height overall. Example: w=1280, h=720 gives 1.778, so 640x480 (1.333)
     * is skipped, and of 960x540 and 1280x720 (gaps 180 and 0) 1280x720 wins. Returns null for a
     * null or empty list, and strict less-than keeps the earlier size on ties.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        //this targetRatio is only for portrait mode
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    // Largest size whose aspect ratio exactly matches w/h
    public static Camera.Size getMaxRatioPreviewSize(List<Camera.Size> sizes, int w, int h) {
        //this targetRatio is only for portrait mode
        double targetRatio = (double) w / h;
        int maxWidth = 0;
        int maxHeight = 0;
        Camera.Size maxSize = null;
        for (Camera.Size size : sizes) {
            int width = size.width;
            int height = size.height;
            double ratio = (double) width / height;
            // Exact double equality, so 1280x720 and 1920x1080 both match a 16:9 request, but a
            // nearby ratio such as 1.7 does not.
            if (ratio == targetRatio) {
                // A candidate replaces the current one only if it is at least as large in both
                // dimensions; the result is null when no size matches.
                if (width >= maxWidth && height >= maxHeight) {
                    maxWidth = width;
                    maxHeight = height;
                    maxSize = size;
                }
            }
        }
        return maxSize;
    }

    /**
     * Returns an exact w x h entry if one exists, else getMaxRatioPreviewSize's choice, else the
     * size with the smallest ratio gap. Example: 1080x1920 against only landscape sizes has target
     * 0.5625 and no exact ratio, so 640x480 (1.333) beats 1280x720 (1.778). An empty list returns
     * null and a null list throws.
     */
    public static Camera.Size getOptimalRatioPreviewSize(List<Camera.Size> sizes, int w, int h) {
        for (Camera.Size size : sizes) {
            if (size.width == w && size.height == h)
                return size;
        }
        //this targetRatio is only for portrait mode
        Camera.Size maxPreviewSize = getMaxRatioPreviewSize(sizes, w, h);
        if (maxPreviewSize == null) {
            double targetRatio = (double) w / h;
            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                double diff = Math.abs(ratio - targetRatio);
                if (diff < minDiff) {
                    minDiff = diff;
                    optimalSize = size;
                }
            }
            return optimalSize;
        } else {
            return maxPreviewSize;
        }
    }

    public static Camera getDefaultCameraInstance() {
        return Camera.open();
    }

    public static Camera getDefaultBackFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static Camera getDefaultFrontFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Opens the first camera whose facing equals position. Two attempts catch and log their
     * exceptions; the third is outside the try, so its failure reaches the caller. Returns null
     * when no camera faces that way.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static Camera getDefaultCamera(int position) {
        // Find the total number of cameras available
        int mNumberOfCameras = Camera.getNumberOfCameras();

        // Find the ID of the default camera
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == position) {
                int retry = 0;
                while (retry < 2) {
                    try {
                        return Camera.open(i);
                    } catch (Exception e) {
                        Log.e(TAG, "open camera fail, try: " + retry);
                        retry++;
                    }
                }
                return Camera.open(i);
            }
        }
        return null;
    }

    /**
     * Only reads CameraInfo, stopping at the first match, and never opens a camera.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isCameraSupported(int position) {
        // Find the total number of cameras available
        int mNumberOfCameras = Camera.getNumberOfCameras();

        // Find the ID of the default camera
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        boolean exist = false;
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == position) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    //获取存储video的路径
    public static File getOutputMediaFile(int type) {

        // When storage is mounted, uses the public Movies directory; otherwise uses
        // Dev_MountInfo's external path plus /Movies/, or a fixed sdcard2 path if none is
        // reported.
        File mediaStorageDir;
        String state = Environment.getExternalStorageState();

        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES), "");
        } else {
            Dev_MountInfo mountInfo = Dev_MountInfo.getInstance();
            mountInfo.getInternalInfo();
            Dev_MountInfo.DevInfo externalInfo = mountInfo.getExternalInfo();
            if (externalInfo != null) {
                mediaStorageDir = new File(externalInfo.getPath() + "/Movies/");
            } else {
                mediaStorageDir = new File("/mnt/sdcard2/Movies/");
            }
        }
        // If the directory is missing and mkdirs fails, the method returns null before the type is
        // checked.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("CameraSample", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
        File mediaFile;
        // Only a path is built here; nothing is created on disk.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else if (type == MEDIA_TYPE_VIDEO_TS) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".ts");
        } else {
            return null;
        }

        return mediaFile;
    }
}
