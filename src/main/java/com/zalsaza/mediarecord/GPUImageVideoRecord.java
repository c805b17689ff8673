/*
 * Drives a camera-to-video recording pipeline on Android: it opens the camera, hands the preview
 * to a GPUImage renderer on a GL surface view, and feeds the rendered frames and captured PCM
 * audio to a MediaRecord encoder. init builds the renderer, the recorder, the orientation tracker
 * and the gesture handling; initCamera or onResume then opens and configures the camera through
 * setUpCamera. startRecord prepares the recorder and attaches it to the renderer, after which
 * mOnDrawFrameListener and mPcmListener forward video and audio packets only while the recorder
 * reports it is recording. Recorder events arrive as messages on MyHandler and pass through
 * mrListener to the caller's error listener. releaseRecorder sets the recorder to null, so
 * reInitMediaRecord must run before the next recording.
 */
package com.zalsaza.mediarecord;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;

import com.zalsaza.api.videorecord.IVideoRecordListener;
import com.zalsaza.api.videorecord.VideoGLSurfaceView;
import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.camera.utils.CameraInfo;
import com.zalsaza.camera.utils.CameraWrapper;
import com.zalsaza.gpuimage.GPUImage;
import com.zalsaza.gpuimage.GPUImageFilter;
import com.zalsaza.gpuimage.OnDrawFrameListener;
import com.zalsaza.mediacodec.MeidacodecConfig;
import com.zalsaza.mediarecord.audio.AudioCapture;
import com.zalsaza.mediarecord.audio.IPcmFrameListener;
import com.zalsaza.statistics.DebugConfig;
import com.zalsaza.statistics.HiidoStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GPUImageVideoRecord {
    private String TAG = GPUImageVideoRecord.class.getSimpleName();

    private Context mContext = null;
    private VideoGLSurfaceView mGLSView = null;
    private GPUImage mGPUImage = null;
    /**
     * Stays -1 until setCameraID is called; the value is passed as is to CameraWrapper when the
     * camera is opened and reopened.
     */
    private int mCurrentCameraId = -1;
    /**
     * Overwritten in init from the "focus_mode" param: 1 or a missing key gives continuous video
     * focus, any other value gives auto focus.
     */
    private String mFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;

    /**
     * Rebuilt on each touch-focus tap from the current view size and display orientation;
     * preview_to_camera_matrix holds its inverse.
     */
    private Matrix camera_to_preview_matrix = new Matrix();
    private Matrix preview_to_camera_matrix = new Matrix();
    /**
     * Half the side of the square focus area in camera driver units, whose range is -1000 to 1000
     * on each axis; 50 gives a 100 by 100 square, which is 5% of the 2000-unit range.
     */
    private int focus_size = 50;
    private boolean mTouchFocus = true;

    private boolean mEnableZoom = false;
    /**
     * Toggled by each touchZoom call: false means the next double tap zooms to the maximum, true
     * means it goes back to zoom 0.
     */
    private boolean mZoomStatus = false;
    /**
     * Holds the focus mode to put back after a temporary macro focus pass; restoreFocusMode clears
     * it, so a non-null value means a restore is pending.
     */
    private String mRestoreFocusMode = null;

    // 触屏事件监听对象
    private VideoRecordOnTouch onVideoRecordTouchListener = null;

    private MediaRecord mMediaRecord = null;
    private CameraWrapper mCameraWrapper;
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by the orientation listener; used as the
     * rotation for takePictures.
     */
    private int mSurfaceRotation = 0;
    private int mDisplayOrientation;
    /**
     * The target video size (480 by 640 unless the params override it); it sizes the camera
     * preview when mAutoPreviewSize is true and is stamped on every video packet.
     */
    private int mVideoHeight = 640;
    private final int DOUBLE_TAP_TIMEOUT = 400;
    private int mVideoWidth = 480;

    /**
     * Only used to pick the preview size when mAutoPreviewSize is false, either from
     * "auto_preview_size" in the params or after setPreviewSize.
     */
    private int mExpectedPreviewHeight = 1440;
    private int mExpectedPreviewWidth = 1080;
    private boolean mAutoPreviewSize = true;
    private boolean mUseMaxPreviewSize = false;
    private boolean mMaxRatioPreviewSize = false;
    private String mTakePicturesPath = null;
    private OnRecordDataListener mOnRecordDataListener = null;
    private OrientationEventListener mOrientationEventListener = null;
    private boolean mExposureCompensation = false;
    /**
     * When false, touch focus sets no metering areas even where the camera supports them.
     */
    private boolean mMetering = true;

    private GestureDetector mGestureDetector = null;
    private Bundle mParams = null;

    private VideoRecordErrorListener onInfoErrorListener = null;
    private CameraInfo mCameraInfo = new CameraInfo();

    private AudioCapture mAudioCapture = null;
    /**
     * Read by init at construction and again by prepareRecorder and stopRecord, so a change
     * through setEnableAudioRecord takes effect on the next startRecord.
     */
    boolean mEnableAudioRecord = true;

    /**
     * MyHandler uses the no-argument Handler constructor, which binds it to the Looper of the
     * constructing thread, so the object must be built on a thread that has one, usually the main
     * thread.
     */
    private final Handler myHandler = new MyHandler(this);

    public GPUImageVideoRecord(Context context, VideoGLSurfaceView glSurfaceView, Bundle params) {
        init(context, glSurfaceView, params);
    }

    /**
     * Records with the caller's own ffmpeg encoder arguments, passed on in the params under
     * "ffmpeg_args"; an empty argument list is refused.
     */
    public GPUImageVideoRecord(Context context, VideoGLSurfaceView glSurfaceView, Bundle params, String[] ffmpegArgs) throws VideoRecordException {
        // An empty argument array is refused before anything is set up, so no renderer or recorder
        // exists when this throws.
        if (ffmpegArgs == null || ffmpegArgs.length == 0) {
            throw new VideoRecordException("no ffmpeg arguments");
        }
        // A null params bundle is replaced so the arguments have somewhere to be stored for init
        // and later prepareRecorder.
        if (params == null) {
            params = new Bundle();
        }
        params.putStringArray("ffmpeg_args", ffmpegArgs);
        init(context, glSurfaceView, params);
    }

    /**
     * Builds every collaborator; calling it again replaces the renderer, the recorder and the
     * listeners. The recorder gets a policy whose handler is myHandler, which is how recorder
     * events reach MyHandler.
     */
    public void init(Context context, VideoGLSurfaceView glSurfaceView, Bundle params) {
        mParams = params;
        mContext = context;
        mGLSView = glSurfaceView;
        mGPUImage = new GPUImage(mContext);
        // The audio capture is only created here when audio is enabled at this point;
        // prepareRecorder creates one later if it is missing.
        if (mEnableAudioRecord) {
            mAudioCapture = new AudioCapture();
        }

        MeidacodecConfig.loadConfig(context);

        IMediaRecordPolicy policy = MediaRecordFactory.newMediaRecordPolicy();
        policy.setHandler(myHandler);
        mMediaRecord = new MediaRecord(policy);

        // The surface view is attached only if the renderer has none, so an existing attachment is
        // kept.
        if (mGPUImage.getGLSurfaceView() == null)
            mGPUImage.setGLSurfaceView(mGLSView);

        // Each key falls back to the current field value, so a missing key keeps the default; the
        // bundle itself is kept in mParams and later written to by prepareRecorder.
        if (params != null) {
            mVideoHeight = params.getInt("video_height", mVideoHeight);
            mVideoWidth = params.getInt("video_width", mVideoWidth);
            mExpectedPreviewWidth = params.getInt("video_preview_width", mExpectedPreviewWidth);
            mExpectedPreviewHeight = params.getInt("video_preview_height", mExpectedPreviewHeight);
            mUseMaxPreviewSize = params.getBoolean("use_max_preview_size", mUseMaxPreviewSize);
            mFocusMode = params.getInt("focus_mode", 1) == 1 ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_AUTO;
            mAutoPreviewSize = params.getBoolean("auto_preview_size", mAutoPreviewSize);
            mMaxRatioPreviewSize = params.getBoolean("use_max_ratio_preview_size", mMaxRatioPreviewSize);

            mExposureCompensation = params.getBoolean("exposure_compensation", mExposureCompensation);
        }

        // Snaps the sensor angle to the nearest quarter turn, e.g. 100 gives 90 and 320 gives 0.
        // An unknown orientation (-1, reported when the device lies flat) matches no branch, so
        // the last rotation is kept.
        mOrientationEventListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int degree) {
                if (degree >= 0 && degree < 45 || degree >= 315) {
                    mSurfaceRotation = 0;
                } else if (degree >= 45 && degree < 135) {
                    mSurfaceRotation = 90;
                } else if (degree >= 135 && degree < 225) {
                    mSurfaceRotation = 180;
                } else if (degree >= 225 && degree < 315) {
                    mSurfaceRotation = 270;
                }
                // mCameraInfo is the same object handed to the renderer in setUpCamera, so the
                // renderer sees each rotation change.
                mCameraInfo.orientation = mSurfaceRotation;
            }
        };

        // The gesture callbacks here all return false and do nothing; the detector is needed for
        // the double-tap listener attached below.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(TAG, "GestureDetector--onSingleTapConfirmed");
                // Tap-to-focus is only done while not recording; with no recorder at all (after a
                // release) taps do nothing.
                if (mMediaRecord != null && !mMediaRecord.isRecording()) {
                    touchFocus(e);
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d(TAG, "GestureDetector---onDoubleTap");
                // Zoom is toggled only when enabled, but the caller's touch listener is told about
                // every double tap with action code 162 and flag 1.
                if (mEnableZoom) {
                    touchZoom(e.getX(), e.getY());
                }
                if (onVideoRecordTouchListener != null) {
                    onVideoRecordTouchListener.onMyTouch(162, (int) e.getX(), (int) e.getY(), 1);
                }
                return false;
            }

        });

        // Every touch goes first to the gesture detector and then to the caller's listener with
        // flag 0. Returning true consumes the event, so the view keeps delivering the move and up
        // events of the same gesture that the detector needs.
        View.OnTouchListener rl = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);

                if (onVideoRecordTouchListener != null) {
                    Log.d(TAG, "event:" + event.getAction());
                    onVideoRecordTouchListener.onMyTouch(event.getAction(), (int) event.getX(), (int) event.getY(), 0);
                }

                return true;
            }
        };
        mGLSView.setOnTouchListener(rl);
    }

    /**
     * Builds a fresh recorder the same way init does. Settings made on the previous recorder
     * through setOnInfoErrorListener, setBitRate, setFrameRate, setVideoSize or
     * setRecordProgressListener are not copied and must be applied again.
     */
    public void reInitMediaRecord() {
        IMediaRecordPolicy policy = MediaRecordFactory.newMediaRecordPolicy();
        policy.setHandler(myHandler);
        mMediaRecord = new MediaRecord(policy);
    }

    //设置是否开启音频录制
    public void setEnableAudioRecord(boolean bEnableAudioRecord) {
        mEnableAudioRecord = bEnableAudioRecord;
    }

    public void initCamera() throws VideoRecordException {
        // The camera is opened only when there is no wrapper or it reports not initialised, so
        // repeated calls leave a working camera alone. A failure to construct the wrapper is
        // reported inside setUpCamera with code 3 and does not throw here.
        if (mCameraWrapper == null || mCameraWrapper.isCameraInited() == false) {
            try {
                setUpCamera(mCurrentCameraId);
            } catch (Exception e) {
                e.printStackTrace();
                throw new VideoRecordException(e.getMessage());
            }
        }

    }

    public void setCameraID(int id) {
        mCurrentCameraId = id;
    }

    /**
     * 开始录制
     *
     * @throws VideoRecordException
     */
    public void startRecord(IVideoRecordListener progressListener) throws VideoRecordException {
        // If already recording, the listener is told the start succeeded and nothing is restarted.
        boolean isRecording = false;
        if (mMediaRecord != null) {
            isRecording = mMediaRecord.isRecording();
        }
        if (isRecording) {
            if (progressListener != null) {
                progressListener.onStart(true);
            }
        } else {
            // prepareRecorder throws when the view has no size yet, before the renderer is given
            // the recorder.
            prepareRecorder();
            // Attaching the recorder to the renderer is what makes rendered frames flow to
            // mOnDrawFrameListener.
            mGPUImage.setMediaRecord(mMediaRecord);
            if (!mMediaRecord.startRecord()) {
                // On a failed start the recorder is released and set to null, so reInitMediaRecord
                // is needed before trying again.
                releaseRecorder();
                if (progressListener != null)
                    progressListener.onStart(false);
            } else {
                if (progressListener != null)
                    progressListener.onStart(true);
            }
        }
    }

    /**
     * 停止录制
     *
     * @param progressListener
     */
    public void stopRecord(IVideoRecordListener progressListener) {
        // The renderer is detached first so no more frames reach the recorder while it stops.
        mGPUImage.setMediaRecord(null);
        // Stopping when nothing is recording is reported to the listener as a successful stop.
        if (mMediaRecord == null || mMediaRecord.isRecording() == false) {
            if (progressListener != null) {
                progressListener.onStop(true);
            }
        } else if (mMediaRecord.isRecording()) {
            // Audio capture stops before the recorder, so no PCM frames arrive after the recorder
            // has begun stopping.
            if (mEnableAudioRecord)
                mAudioCapture.stopAudioCapture();
            mMediaRecord.stopRecord(progressListener);
        }
    }

    public int getCurCamera() {
        return mCurrentCameraId;
    }

    // 通过view设置touchFocus使能
    public void enableTouchFocus(boolean enable) {
        mTouchFocus = enable;
    }

    // 通过view设置zoom使能
    public void enableZoom(boolean enable) {
        mEnableZoom = enable;
    }

    /**
     * 获取预览宽
     *
     * @return
     */
    public int getPreviewWidth() {
        // The view size is 0 until the view has been laid out.
        return mGLSView.getWidth();
    }

    /**
     * 获取预览高
     *
     * @return
     */
    public int getPreviewHeight() {
        return mGLSView.getHeight();
    }

    /**
     * 设置录制视频的文件
     */
    public void setRecordOutputFile(String path) {
        try {
            // Any failure setting the path is only printed; the recorder keeps its previous output
            // file.
            mMediaRecord.setRecordOutputFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到输出的文件
     *
     * @return
     */
    public String getRecordOutputFile() {
        return mMediaRecord.getRecordOutputFile();
    }

    /**
     * 错误监听器
     *
     * @param listener
     */
    public void setOnInfoErrorListener(VideoRecordErrorListener listener) {
        // The listener is kept here as well because setUpCamera, mrListener and camera_cb report
        // to it directly, and a recorder created later by reInitMediaRecord does not receive it.
        onInfoErrorListener = listener;
        if (mMediaRecord != null)
            mMediaRecord.setOnInfoErrorListener(listener);
    }

    /**
     * 触屏事件监听
     *
     * @param listener
     */
    public void setOnVideoRecordTouchListener(VideoRecordOnTouch listener) {
        onVideoRecordTouchListener = listener;
    }

    /**
     * 设置自定义的滤镜渲染事件
     *
     * @param vr
     */
    public void setVideoRecordOnDrawListener(VideoRecordOnDraw vr) {
        if (mGLSView != null)
            mGLSView.setVideoRecordOnDraw(vr);
    }

    /**
     * 调用VideoGLSurfaceView.invalidate()
     */
    public void invalidate() {
        if (mGLSView != null) {
            mGLSView.invalidate();
        }
    }

    /**
     * 设置滤镜
     *
     * @param filter
     */
    public void setFilter(GPUImageFilter filter) {
        // A null filter is replaced by a plain GPUImageFilter, so the renderer always has a filter
        // to draw with.
        if (filter == null)
            mGPUImage.setFilter(new GPUImageFilter());
        else
            mGPUImage.setFilter(filter);
    }


    /**
     * Releases the recorder, then the camera, then drops any pending recorder messages so none are
     * handled after release.
     */
    public void release() {
        Log.d(TAG, "release call");
        releaseRecorder();
        releaseCamera();
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Camera对象的创建
     *
     * @param cameraId
     */
    private void setUpCamera(final int cameraId) {
        // If the camera cannot be opened, the error is reported with code 3 and the method returns
        // before any configuration.
        try {
            mCameraWrapper = new CameraWrapper(cameraId);
        } catch (Exception e) {
            onInfoErrorListener.onVideoRecordError(3, e.getMessage());
            return;
        }

        mCameraWrapper.setErrorCallback(camera_cb);

        Camera.Parameters parameters = mCameraWrapper.getParameters();
        if (null != mFocusMode && mCameraWrapper.isCameraFocusModeSupported(mFocusMode))
            parameters.setFocusMode(mFocusMode);

        // The context is cast to Activity, so the object must have been created with an Activity
        // context.
        mDisplayOrientation = mCameraWrapper.getCameraDisplayOrientation((Activity) mContext);
        mCameraWrapper.setDisplayOrientation(mDisplayOrientation);

        // Video stabilisation is only requested on API 15 and above, and only when the camera
        // supports it.
        if (Build.VERSION.SDK_INT >= 15) {
            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }
        }

        Camera.Size optimalPreviewSize = null;
        List<Camera.Size> PreviewSizes = parameters.getSupportedPreviewSizes();
        // Both orientation branches pass the larger dimension first and the smaller second. With
        // the defaults, auto sizing asks for 640 by 480 from the video size, and manual sizing
        // asks for 1440 by 1080 from the expected preview size.
        if (mAutoPreviewSize) {
            if (mDisplayOrientation == 90 || mDisplayOrientation == 270) {
                optimalPreviewSize = com.zalsaza.camera.utils.CameraHelper.getOptimalPreviewSize(PreviewSizes, Math.max(mVideoWidth, mVideoHeight), Math.min(mVideoWidth, mVideoHeight));
            } else {
                optimalPreviewSize = com.zalsaza.camera.utils.CameraHelper.getOptimalPreviewSize(PreviewSizes, Math.max(mVideoWidth, mVideoHeight), Math.min(mVideoWidth, mVideoHeight));
            }
        } else {
            if (mDisplayOrientation == 90 || mDisplayOrientation == 270) {
                optimalPreviewSize = com.zalsaza.camera.utils.CameraHelper.getOptimalPreviewSize(PreviewSizes, Math.max(mExpectedPreviewWidth, mExpectedPreviewHeight), Math.min(mExpectedPreviewWidth, mExpectedPreviewHeight));
            } else {
                optimalPreviewSize = com.zalsaza.camera.utils.CameraHelper.getOptimalPreviewSize(PreviewSizes, Math.max(mExpectedPreviewWidth, mExpectedPreviewHeight), Math.min(mExpectedPreviewWidth, mExpectedPreviewHeight));
            }
        }
        // The frame-rate and fps-range lists are only logged; the camera's rates are not changed.
        List<Integer> spExpectedFrameRates = parameters.getSupportedPreviewFrameRates();
        if (spExpectedFrameRates != null) {
            String result = "";
            for (int i = 0; i < spExpectedFrameRates.size(); i++) {
                result += (spExpectedFrameRates.get(i) + ",");
            }
            Log.d(TAG, "output:frameRate_range:" + result);
        }
        List<int[]> spfExpectedFpsRange = parameters.getSupportedPreviewFpsRange();
        if (spfExpectedFpsRange != null) {
            int[] fpsrange = null;
            String result = "";
            for (int i = 0; i < spfExpectedFpsRange.size(); i++) {
                fpsrange = spfExpectedFpsRange.get(i);
                if (fpsrange != null) {
                    for (int k = 0; k < fpsrange.length; k++) {
                        result += (fpsrange[k] + ",");
                    }
                }
            }
            Log.d(TAG, "getSupportedPreviewFpsRange: output:fpslist:" + result);
        }

        parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);

        // Compensation is set to a quarter of the maximum, but at least 1, and only when both
        // limits are non-zero and the maximum is not 1. For example a maximum of 12 gives 3, and a
        // maximum of 3 gives 3 / 4 = 0, which becomes 1.
        if (mExposureCompensation) {
            int minExpos = parameters.getMinExposureCompensation();
            int maxExpos = parameters.getMaxExposureCompensation();
            Log.d(TAG, "minExpos:" + minExpos + " maxExpos:" + maxExpos);
            if (minExpos != 0 && maxExpos != 0 && maxExpos != 1) {
                parameters.setExposureCompensation(maxExpos / 4 == 0 ? 1 : maxExpos / 4);
            }
        }

        // All parameter changes made above (focus mode, stabilisation, preview size, format,
        // exposure) are applied in this one call.
        mCameraWrapper.getCamera().setParameters(parameters);

        //添加摄像头打开参数上报的统计
        String sCamResPara = optimalPreviewSize.width + "*" + optimalPreviewSize.height;
        // The chosen preview size is reported as a "width*height" string, e.g. "1280*720", with
        // the camera id.
        HiidoStatistics.savePreviewCameraParams(cameraId, sCamResPara);

        // Orientation tracking starts once a camera is set up; it is stopped by releaseRecorder
        // and onDestroy. After onDestroy the listener is null and is not started again.
        if (mOrientationEventListener != null)
            mOrientationEventListener.enable();

        boolean isFlip = false;
        com.zalsaza.camera.utils.CameraHelper.CameraInfo2 info = new com.zalsaza.camera.utils.CameraHelper.CameraInfo2();
        mCameraWrapper.getCameraInfo(info);
        // Only a front-facing camera gets its image flipped.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            isFlip = true;
        }

        // cameraID stores the facing constant read from the camera, not the id passed in; params
        // is read back after setParameters so it reflects the applied values.
        mCameraInfo.cameraID = info.facing;
        mCameraInfo.params = mCameraWrapper.getParameters();

        mGPUImage.setCameraInfo(mCameraInfo);
        // In landscape with a front camera the renderer is told not to flip and that the screen is
        // landscape; in every other case it gets the facing-based flip and landscape false.
        if (isLandscapeScreen() && isFlip)
            mGPUImage.setUpCamera(mCameraWrapper.getCamera(), mDisplayOrientation, isFlip ? false : true, isLandscapeScreen());
        else
            mGPUImage.setUpCamera(mCameraWrapper.getCamera(), mDisplayOrientation, isFlip, false);
    }


    /**
     * Holds the outer object through a weak reference, so queued messages do not keep it alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GPUImageVideoRecord> mr;

        public MyHandler(GPUImageVideoRecord r) {
            mr = new WeakReference<>(r);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // A message without "event_type" reads as 0 and falls to the default branch, so it is
            // ignored.
            int event = b.getInt("event_type");
            GPUImageVideoRecord r = mr.get();
            if (r == null) {
                return;
            }
            switch (event) {
                // Event 3000 becomes error code 5 with the return code in the text, which also
                // makes mrListener release the recorder.
                case 3000:
                    int ret = b.getInt("ret_code");
                    r.mrListener.onVideoRecordError(5, "ret: " + ret);
                    break;
                // Event 3001 becomes code 4 and event 3002 becomes code 8 with the statistics text
                // as the extra.
                case 3001:
                    r.mrListener.onVideoRecordError(4, "");
                    break;
                case 3002:
                    String records = b.getString("statistics_content");
                    r.mrListener.onVideoRecordError(8, records);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Translates recorder events: code 5 releases the recorder, so reInitMediaRecord is needed
     * before the next recording, and code 4 is only logged. Every code, including these two, is
     * then passed to the caller's listener when one is set.
     */
    private VideoRecordErrorListener mrListener = new VideoRecordErrorListener() {
        @Override
        public void onVideoRecordError(int code, String extra) {
            switch (code) {
                case 4:
                    Log.d(TAG, "#####recorder stopped#######");
                    break;
                case 5:
                    releaseRecorder();
                    Log.e(TAG, "recorder error occurred");
                    break;
                default:
                    break;
            }

            if (onInfoErrorListener != null) {
                onInfoErrorListener.onVideoRecordError(code, extra);
            }
        }
    };

    private Camera.ErrorCallback camera_cb = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            Log.e(TAG, "error: " + error);
            // When the camera service dies, the camera is released and reopened with the same id;
            // any failure to reopen is only logged.
            if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                releaseCamera();
                try {
                    setUpCamera(mCurrentCameraId);
                } catch (Exception e) {
                    Log.e(TAG, "camera restart fail");
                }
                Log.d(TAG, "camera restart");
            }
            // Every camera error, restarted or not, reaches the caller as code 100 with a null
            // extra.
            if (onInfoErrorListener != null) {
                onInfoErrorListener.onVideoRecordError(100, null);
            }
        }
    };

    /**
     * Stops any recording first, then pauses rendering, then frees the camera so another app can
     * open it while paused.
     */
    public void onPause() {
        stopRecord(null);
        mGLSView.onPause();
        releaseCamera();
    }

    /**
     * The camera is opened before rendering resumes; if opening throws, the view is not resumed.
     */
    public void onResume() throws VideoRecordException {
        initCamera();
        mGLSView.onResume();
    }

    /**
     * The renderer's current image is deleted even when there is no camera, so calling this twice
     * only repeats that step.
     */
    public void releaseCamera() {
        if (mCameraWrapper != null) {
            mCameraWrapper.release();
            mCameraWrapper = null;
        }
        mGPUImage.deleteImage();
    }

    /**
     * Wraps each rendered frame in a video packet while recording. size is the full array length,
     * the video dimensions are the target size, and the view dimensions are the actual surface
     * size the frame was drawn at.
     */
    private OnDrawFrameListener mOnDrawFrameListener = new OnDrawFrameListener() {
        @Override
        public void onDrawFrame(byte[] data, int viewWidth, int viewHeight) {
            if (mMediaRecord != null && mMediaRecord.isRecording()) {
                VideoPacket video = new VideoPacket();
                video.type = SampleType.VIDEO;
                video.data = data;
                video.size = data.length;
                video.videoWidth = mVideoWidth;
                video.videoHeight = mVideoHeight;
                if (DebugConfig.DEBUG_YUV_OUT) {
                    Log.d(TAG, "video package :w[" + video.videoWidth + "] h[" + video.videoHeight + "]");
                }
                video.viewWidth = viewWidth;
                video.viewHeight = viewHeight;

                mMediaRecord.encoderVideo(video);
            }

        }

        @Override
        public void onNotifyEncoderStop() {
            // Passes the renderer's stop notice on to the recorder so it can finish encoding.
            mMediaRecord.notifyEncoderStop();
        }
    };

    private IPcmFrameListener mPcmListener = new IPcmFrameListener() {

        @Override
        public void onGetPcmFrame(byte[] data, int size) {
            // Audio frames that arrive while not recording are dropped; size comes from the
            // capture and can be smaller than the array.
            if (mMediaRecord != null && mMediaRecord.isRecording()) {
                AudioPacket audio = new AudioPacket();
                audio.type = SampleType.AUDIO;
                audio.data = data;
                audio.size = size;
                mMediaRecord.encoderAudio(audio);
            }
        }
    };

    /**
     * 准备Recorder
     *
     * @throws VideoRecordException
     */

    private void prepareRecorder() throws VideoRecordException {
        // The view must be laid out first: a zero width or height throws, before any params are
        // written.
        int viewWidth = mGLSView.getWidth();
        int viewHeight = mGLSView.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            throw new VideoRecordException("source wxh is zero");
        }

        int frontCameraID = getCurCamera();
        // The current camera id is compared with the front-facing constant: id 1 gives -90 and any
        // other id, including -1, gives 90.
        int angle = frontCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT ? -90 : 90;
        // These values are written into the same bundle that was passed in at construction, so the
        // caller's bundle is changed too.
        mParams.putInt("src_video_width", viewWidth);
        mParams.putInt("src_src_height", viewHeight);
        mParams.putInt("video_rotate_angle", angle);
        mParams.putBoolean(VideoRecordConstants.PARAMS_KEY_ENABLE_AUDIO_RECORD, mEnableAudioRecord);
        // The audio capture released by releaseRecorder is recreated here when audio is enabled.
        if (mEnableAudioRecord && mAudioCapture == null)
            mAudioCapture = new AudioCapture();
        // A failure to create the audio capture or to initialise the recorder is only printed; the
        // code goes on to start capture and attach the draw listener.
        try {
            if (mEnableAudioRecord)
                mAudioCapture.createAudioCatpure(mPcmListener);
            mMediaRecord.init(mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mEnableAudioRecord)
            mAudioCapture.startAudioCapture();
        mMediaRecord.setOnDrawFrameListener(mOnDrawFrameListener);
    }

    /**
     * Sets both the audio capture and the recorder to null. After this, prepareRecorder creates a
     * new audio capture, and reInitMediaRecord is needed before recording again.
     */
    private void releaseRecorder() {
        if (mAudioCapture != null) {
            mAudioCapture.releaseAudioCapture();
            mAudioCapture = null;
        }
        if (mMediaRecord != null) {
            mMediaRecord.release();
            mMediaRecord = null;

        }
        // Orientation tracking stops with the recorder and only restarts the next time setUpCamera
        // runs.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    /**
     * These setters act on the current recorder only; after a release they must be called again
     * once reInitMediaRecord has run.
     */
    public void setBitRate(int rate) {
        mMediaRecord.setBitRate(rate);
    }

    public void setFrameRate(int rate) {
        mMediaRecord.setFrameRate(rate);
    }

    public void setVideoSize(int Width, int Height) {
        mMediaRecord.setVideoSize(Width, Height);
    }

    public void setRecordProgressListener(IVideoRecordListener listener) {
        mMediaRecord.setRecordProgressListener(listener);
    }

    /**
     * Camera的Parameters
     *
     * @return
     */
    public Camera.Parameters getCameraParameters() {
        return mCameraWrapper.getCameraParameters();
    }

    public void setFlashMode(String s) {
        if (mCameraWrapper != null) {
            mCameraWrapper.setFlashMode(s);
        }
    }

    /**
     * Two downs count as a double tap when they are at most 400 ms apart and less than 100 pixels
     * apart. For example, offsets of 60 and 80 give 3600 + 6400 = 10000, which is not below 10000,
     * so the result is false.
     */
    private boolean isConsideredDoubleTap(MotionEvent current, MotionEvent firstDown, MotionEvent secondDown) {
        if (secondDown.getEventTime() - firstDown.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < 10000);
    }

    /**
     * Maps camera driver coordinates to view pixels: mirror for a front camera, rotate, scale 2000
     * units to the view size, then move the origin to the view centre. For a 1080 by 1920 view
     * with a back camera at 90 degrees, driver point (1000, 0) rotates to (0, 1000), scales to (0,
     * 960) and moves to (540, 1920), the bottom centre.
     */
    private void calculateCameraToPreviewMatrix() {
        camera_to_preview_matrix.reset();

        // first mirror for front-facing camera
        Camera.CameraInfo camera_info = new Camera.CameraInfo();
        // The facing is read for the current id, so the mirror follows the camera that setCameraID
        // selected.
        Camera.getCameraInfo(mCurrentCameraId, camera_info);

        boolean mirror = (camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera_to_preview_matrix.setScale(mirror ? -1 : 1, 1);

        // Rotates by the camera display orientation (0, 90, 180 or 270) set when the camera was
        // opened, not by the device orientation.
        camera_to_preview_matrix.postRotate(mDisplayOrientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        camera_to_preview_matrix.postScale(mGLSView.getWidth() / 2000f, mGLSView.getHeight() / 2000f);
        camera_to_preview_matrix.postTranslate(mGLSView.getWidth() / 2f, mGLSView.getHeight() / 2f);
    }

    /**
     * The inverse turns a tap in view pixels into driver units. Inversion fails when the matrix is
     * singular, e.g. when the view width or height is 0, which makes a scale factor 0.
     */
    private void calculatePreviewToCameraMatrix() {
        calculateCameraToPreviewMatrix();
        if (!camera_to_preview_matrix.invert(preview_to_camera_matrix))
            Log.e(TAG, "calculatePreviewToCameraMatrix failed to invert matrix!?");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private ArrayList<Camera.Area> getAreas(float x, float y) {
        float[] coords = {x, y};
        calculatePreviewToCameraMatrix();

        preview_to_camera_matrix.mapPoints(coords);
        float focus_x = coords[0];
        float focus_y = coords[1];

        Log.d(TAG, "getAreas screen x, y: " + x + ", " + y);
        Log.d(TAG, "getAreas focus x, y: " + focus_x + ", " + focus_y);

        Rect rect = new Rect();
        rect.left = (int) focus_x - focus_size;
        rect.right = (int) focus_x + focus_size;
        rect.top = (int) focus_y - focus_size;
        rect.bottom = (int) focus_y + focus_size;
        if (rect.left < -1000) {
            rect.left = -1000;
            rect.right = rect.left + 2 * focus_size;
        } else if (rect.right > 1000) {
            rect.right = 1000;
            rect.left = rect.right - 2 * focus_size;
        }
        if (rect.top < -1000) {
            rect.top = -1000;
            rect.bottom = rect.top + 2 * focus_size;
        } else if (rect.bottom > 1000) {
            rect.bottom = 1000;
            rect.top = rect.bottom - 2 * focus_size;
        }

        ArrayList<Camera.Area> list = new ArrayList<Camera.Area>();
        // A weight of 1000 is the top of the allowed weight range, and the list holds this single
        // area.
        list.add(new Camera.Area(rect, 1000));
        return list;
    }

    /**
     * Needs an open camera and touch focus enabled. Focus areas are used when the camera supports
     * them and the mode is continuous, macro or auto; otherwise only metering areas are set when
     * supported. Any RuntimeException aborts before the listener is told or a focus pass starts.
     */
    private void touchFocus(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (mCameraWrapper == null || !mTouchFocus) {
            Log.d(TAG, "touch focus is not ready");
            return;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            boolean needRestore = false;
            Camera.Parameters parameters;
            String focusMode;
            try {
                // Any focus pass already running is cancelled before the new areas are applied.
                mCameraWrapper.getCamera().cancelAutoFocus();
                parameters = mCameraWrapper.getParameters();
                focusMode = parameters.getFocusMode();

                if (parameters.getMaxNumFocusAreas() != 0 && focusMode != null && (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) || focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO) || focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO))) {
                    Log.d(TAG, "set focus area");
                    ArrayList<Camera.Area> areas = getAreas(x, y);
                    parameters.setFocusAreas(areas);

                    // also set metering areas
                    if (parameters.getMaxNumMeteringAreas() == 0) {
                        Log.w(TAG, "metering areas not supported");
                    } else {
                        Log.d(TAG, "set metering area");
                        if (mMetering)
                            parameters.setMeteringAreas(areas);
                    }
                    if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        // On a fixed list of device models, continuous video focus is swapped for
                        // macro for this tap, and the old mode is marked for restoring.
                        if (Build.MODEL.contains("MI 4W")
                                || Build.MODEL.contains("SCH-I959")
                                || Build.MODEL.contains("SM-G9006V")
                                || Build.MODEL.contains("GT-I9300")
                                || Build.MODEL.contains("Nexus 5")) {
                            // 这些机型临时切换到微距模式对焦，之后恢复原对焦模式
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                            needRestore = true;
                        }
                    }

                    mCameraWrapper.setCameraParameters(parameters);
                } else if (parameters.getMaxNumMeteringAreas() != 0) {
                    Log.d(TAG, "set metering area");
                    ArrayList<Camera.Area> areas = getAreas(x, y);
                    if (mMetering)
                        parameters.setMeteringAreas(areas);
                    mCameraWrapper.setCameraParameters(parameters);
                }
            } catch (RuntimeException e) {
                // just in case something has gone wrong
                Log.e(TAG, "failed to focus");
                return;
            }
            // The caller hears of the tap with action code 144 only after the parameters were
            // applied without an exception.
            if (onVideoRecordTouchListener != null) {
                onVideoRecordTouchListener.onMyTouch(144, (int) x, (int) y, 0);
            }
            // This only triggers a pass when the current mode is auto or macro. In continuous
            // modes, the areas set above are the whole effect.
            // The original mode is restored in the auto-focus callback, once the pass has ended.
            if (needRestore) {
                // The mode to restore is stored before tryAutoFocus, so the auto-focus callback
                // finds it when the pass ends.
                mRestoreFocusMode = focusMode;
            }
            tryAutoFocus();
        } else {
            Log.d(TAG, "touch focus is not support");
        }
    }

    /**
     * Toggles between the maximum zoom and no zoom. The state flips even when the camera has no
     * zoom support, and the listener gets action code 145 with 160 when now zoomed, or 161
     * otherwise.
     */
    private void touchZoom(float x, float y) {
        if (mCameraWrapper == null || !mEnableZoom) {
            Log.d(TAG, "zoom is not ready");
            return;
        }

        try {
            Camera.Parameters parameters = mCameraWrapper.getParameters();

            if (parameters.isZoomSupported()) {
                Log.d(TAG, "set zoom");
                if (!mZoomStatus)
                    parameters.setZoom(parameters.getMaxZoom());
                else
                    parameters.setZoom(0);

                mCameraWrapper.setCameraParameters(parameters);
            }
        } catch (RuntimeException e) {
            // just in case something has gone wrong
            Log.e(TAG, "failed to set zoom");
            return;
        }

        mZoomStatus = !mZoomStatus;

        if (onVideoRecordTouchListener != null) {
            onVideoRecordTouchListener.onMyTouch(145, (int) x, (int) y, mZoomStatus ? 160 : 161);
        }
    }

    /**
     * Starts a focus pass only in auto or macro mode. Its callback restores any pending focus mode
     * and reports success as action code 137 with 1 or 0. If autoFocus throws, the callback is run
     * by hand with false so the restore still happens; any other exception is printed.
     */
    private void tryAutoFocus() {
        try {
            Log.i("hyq", "mCameraWrapper:" + mCameraWrapper.isCameraInited());
            if (mCameraWrapper == null || mCameraWrapper.isCameraInited() == false) ;
            else {
                Camera.Parameters parameters = mCameraWrapper.getParameters();
                String current_focus_mode = parameters.getFocusMode();
                Log.d(TAG, "focus mode: " + current_focus_mode);
                if (current_focus_mode != null && (current_focus_mode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || current_focus_mode.equals(Camera.Parameters.FOCUS_MODE_MACRO))) {
                    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            Log.d(TAG, "autofocus complete: " + success);
                            restoreFocusMode();
                            // 回传自动对焦是否成功
                            if (onVideoRecordTouchListener != null) {
                                onVideoRecordTouchListener.onMyTouch(137, 0, 0, success ? 1 : 0);
                            }
                        }
                    };

                    try {
                        mCameraWrapper.autoFocus(autoFocusCallback);
                        Log.d(TAG, "autofocus started");
                    } catch (RuntimeException e) {
                        // just in case
                        autoFocusCallback.onAutoFocus(false, mCameraWrapper.getCamera());
                        Log.e(TAG, "runtime exception from autoFocus");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a restore is pending; it cancels the pass, puts back the saved mode and
     * clears the field, so each pass restores at most once.
     */
    private void restoreFocusMode() {
        if (mRestoreFocusMode == null || mCameraWrapper == null) {
            return;
        }
        mCameraWrapper.getCamera().cancelAutoFocus();
        Camera.Parameters parameters = mCameraWrapper.getParameters();
        parameters.setFocusMode(mRestoreFocusMode);
        mCameraWrapper.setCameraParameters(parameters);
        mRestoreFocusMode = null;
    }

    /**
     * Width divided by height of the target video, e.g. 480 / 640 = 0.75 with the defaults.
     */
    public double GetOutputVideoAspectRatio() {
        return (double) mVideoWidth / (double) mVideoHeight;
    }

    /**
     * Turns automatic preview sizing off for good and reopens the camera so the expected size is
     * used at once; the previous camera and renderer image are freed first.
     */
    public void setPreviewSize(int mExpectedPreviewWidth, int mExpectedPreviewHeight) throws VideoRecordException {
        mAutoPreviewSize = false;
        this.mExpectedPreviewWidth = mExpectedPreviewWidth;
        this.mExpectedPreviewHeight = mExpectedPreviewHeight;
        releaseCamera();
        mGPUImage.deleteImage();
        try {
            setUpCamera(mCurrentCameraId);
        } catch (Exception e) {
            throw new VideoRecordException(e.getMessage());
        }

    }

    public void takePictures(String outputFile, OnRecordDataListener listener) {
        if (mGPUImage != null) {
            // In landscape the stored rotation is moved on by a quarter turn, e.g. 270 becomes 0.
            // The next orientation change overwrites it again.
            if (isLandscapeScreen())
                mSurfaceRotation = (mSurfaceRotation + 90) % 360;
            Log.i("mTakePictures", "displayOrientation:" + mSurfaceRotation + " isScreenChange():" + isLandscapeScreen());
            String flashMode = mCameraWrapper.getFlashMode();
            // With auto flash, a real camera capture runs so the flash can fire, and mPicture then
            // writes the file; in every other flash mode the renderer saves its current frame
            // straight away.
            if (flashMode != null && flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO))
                _takePictures(outputFile, listener);
            else
                mGPUImage.takePictures(outputFile, mSurfaceRotation, listener);
        }
    }

    /**
     * Any configuration other than landscape, including an undefined one, counts as portrait.
     */
    public boolean isLandscapeScreen() {
        int ori = mContext.getResources().getConfiguration().orientation;
        switch (ori) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
        }
        return false;
    }

    /**
     * The path and listener are stored for mPicture to use. The picture is taken once focusing
     * ends, whether or not focus succeeded.
     */
    private void _takePictures(String outputFile, OnRecordDataListener listener) {
        mTakePicturesPath = outputFile;
        mOnRecordDataListener = listener;
        mCameraWrapper.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                mCameraWrapper.takePicture(null, null, mPicture);
            }
        });

    }

    public void onDestroy() {
        // The surface view is removed from its own holder callbacks. The orientation listener is
        // set to null, so a camera opened later does not track rotation.
        if (mGLSView != null && mGLSView.getHolder() != null) {
            mGLSView.getHolder().removeCallback(mGLSView);
        }

        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }
    }

    /**
     * The camera's image bytes are not used: the renderer writes its current frame with the stored
     * path and rotation. Then, after a 500 ms sleep on the callback thread, focus is cancelled and
     * the preview restarted, because the camera stops its preview after a picture is taken.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mGPUImage.takePictures(mTakePicturesPath, mSurfaceRotation, mOnRecordDataListener);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mCameraWrapper.getCamera().cancelAutoFocus();
            mCameraWrapper.getCamera().startPreview();
        }

    };
}
