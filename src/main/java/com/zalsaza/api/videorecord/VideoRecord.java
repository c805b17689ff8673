/*
 * Wraps a GPUImageVideoRecord that init creates and most settings are forwarded to directly on the
 * caller's thread. Start, stop, camera switch and filter changes are instead posted as messages to
 * a dedicated "videorecord" handler thread and run there in queue order. Each posting first
 * removes pending messages of its own kind, so only the latest request of that kind waits, and
 * stop also drops a pending start. init must run before the methods that use mVideoRecord without
 * a null check, and release quits the handler thread's looper. When HiidoStatistics is enabled,
 * the filters chosen and the record start time are saved to it.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zalsaza.api.common.CodecMode;
import com.zalsaza.api.common.FilterType;
import com.zalsaza.gpufilter.GPUImageFilterTools;
import com.zalsaza.gpuimage.GPUImageFilter;
import com.zalsaza.gpuimage.GPUImageFilterGroup;
import com.zalsaza.mediarecord.GPUImageVideoRecord;
import com.zalsaza.mediarecord.MediaRecordFactory;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.statistics.HiidoStatistics;
import com.zalsaza.statistics.IHiidoStatisticsSettings;
import com.zalsaza.utils.Log;
import com.zalsaza.utils.LogUtil;
import com.zalsaza.utils.Timestamp;

import java.util.List;

public class VideoRecord implements IVideoRecord {
    private String TAG = VideoRecord.class.getSimpleName();

    private GPUImageVideoRecord mVideoRecord;

    private Context mContext;

    private Handler mVideoRecordHandler;

    /**
     * Message codes handled by mVideoReocrdCallBack; obj carries the listener for start and stop,
     * the FilterType list for MSG_SET_FILTER, and nothing for MSG_SWITCH_CAMERA.
     */
    private static final int MSG_RECORD_START = 0x01;
    private static final int MSG_RECORD_STOP = 0x02;
    private static final int MSG_SWITCH_CAMERA = 0x03;
    private static final int MSG_SET_FILTER = 0x04;
    public VideoRecord()
    {
        // The thread is started here and its looper is quit in release().
        HandlerThread handlerThread = new HandlerThread("videorecord");
        handlerThread.start();
        // Field initializers run before the constructor body, so mVideoReocrdCallBack is already
        // assigned here even though it is declared below.
        mVideoRecordHandler = new Handler(handlerThread.getLooper(),mVideoReocrdCallBack);
    }

    /**
     * Runs every message on the handler thread; returning false passes the message on to the
     * Handler's own handleMessage after it has been handled here.
     */
    private Handler.Callback mVideoReocrdCallBack = new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECORD_START:
                    IVideoRecordListener videoRecordListener = (IVideoRecordListener) msg.obj;
                    try{
                        // The start time is stored just before the start attempt, so it is set
                        // even when the start then fails.
                        HiidoStatistics.startRecordTime = Timestamp.getCurTimeInMillSencods();
                        mVideoRecord.startRecord(videoRecordListener);
                    }catch (VideoRecordException e)
                    {
                        // A failed start is printed and reported to the listener as one.
                        e.printStackTrace();
                        if (videoRecordListener != null) {
                            videoRecordListener.onStart(false);
                        }
                    }
                    break;
                case MSG_RECORD_STOP:
                    IVideoRecordListener videoRecordListenerCallback =(IVideoRecordListener) msg.obj;
                    mVideoRecord.stopRecord(videoRecordListenerCallback);
                    break;

                case MSG_SWITCH_CAMERA:
                    // Toggles the facing: a back camera becomes front, and any other id becomes
                    // back, e.g. current id 1 (front) gives 0.
                    if (getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mVideoRecord.setCameraID(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    } else {
                        mVideoRecord.setCameraID(Camera.CameraInfo.CAMERA_FACING_BACK);
                    }

                    try {
                        // The current camera is released before initCamera reopens with the new
                        // id; a failure is only printed, and the id stays changed.
                        mVideoRecord.releaseCamera();
                        mVideoRecord.initCamera();
                    } catch (VideoRecordException e) {
                          e.printStackTrace();
                    }
                    break;
                case MSG_SET_FILTER:
                    List<FilterType> filterTypes = (List<FilterType>)msg.obj;
                    // A null or empty list installs a plain GPUImageFilter, one entry installs its
                    // filter directly, and two or more are chained in a GPUImageFilterGroup in
                    // list order.
                    if(filterTypes != null && filterTypes.size() != 0) {
                        StringBuffer sb = new StringBuffer();
                        if(filterTypes.size() == 1){
                            FilterType filterType = filterTypes.get(0);
                            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mContext,filterType,null);
                            mVideoRecord.setFilter(filter);

                            if (HiidoStatistics.Enable()){

                                sb.append(filterType.value());
                            }
                        }else {
                            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                            for (int i = 0; i < filterTypes.size(); i++) {
                                FilterType filterType = filterTypes.get(i);
                                filterGroup.addFilter(GPUImageFilterTools.createFilterForType(mContext, filterType, null));

                                if (HiidoStatistics.Enable()){
                                    // Each value is followed by a comma here, so two filters give
                                    // a string ending in a comma, while a single filter has none.
                                    sb.append(filterType.value() + ",");
                                }
                            }
                            mVideoRecord.setFilter(filterGroup);
                        }
                        String filterLists = sb.toString();
                        // The string stays empty when statistics are disabled, so nothing is saved
                        // then.
                        if (!TextUtils.isEmpty(filterLists)) {
                            HiidoStatistics.saveFilterLists(filterLists);
                        }
                    }else{
                        GPUImageFilter filter = new GPUImageFilter();
                        mVideoRecord.setFilter(filter);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

	@Override
	public void init(Context context, VideoGLSurfaceView glSurfaceView, Bundle bundle) {
	    mContext = context;
        try {
            if (false) {
                /* 用户自已设置视频编码参数 */
                String[] ffmepgArgs = new String[]{
                        "-f",
                        "mp4",
                        "-vcodec",
                        "libx264",
                        "-crf",
                        "24",
                        "-b:v",
                        "1559k",
                        "-b:a",
                        "96k",
                        "-refs",
                        "3",
                        "-acodec",
                        "libfaac",
                        "-preset",
                        "veryfast",
                        "-me_method",
                        "esa",
                        "-rc_init_occupancy",
                        "1559k",
                        "-minrate",
                        "100k",
                        "-maxrate",
                        "1559k",
                        "-bufsize",
                        "1559k",
                        "-rc_buf_aggressivity",
                        "-rc_init_cplx",
                        "-rc_max_rate",
                        "-rc_eq",
                        "-keyint_min ",
                        "25 ",
                        "-sws_flags",
                        "lanczos+printstats+accurate_rnd",};

                mVideoRecord = new GPUImageVideoRecord(context, glSurfaceView, bundle, ffmepgArgs);
            } else {
                // Statistics are created and set to record mode before the recorder is built, only
                // when they are enabled.
                if(HiidoStatistics.Enable()) {
                    HiidoStatistics.create(context, null, null);
                    // 设置为录制模式
                    HiidoStatistics.saveModuleType(IHiidoStatisticsSettings.MODULE_TYPE.RECORD);
                }
                mVideoRecord = new GPUImageVideoRecord(context, glSurfaceView, bundle);
            }
        }catch (VideoRecordException e)
        {
            e.printStackTrace();
            // A construction failure is rethrown unchecked, so callers of init must be ready for a
            // RuntimeException.
            throw new RuntimeException(e);
        }

	}

	@Override
	public void setOutputPath(String outputFile) {
        // Logs an error instead of failing when init has not yet created the recorder.
        if(null != mVideoRecord)
        {
            mVideoRecord.setRecordOutputFile(outputFile);
        }else {
                Log.e(TAG,"mVideoRecord NULL ,FAIL to set output file");
        }

	}

    /**
     * 设置录制视频码率
     */
	public void setBitRate(int b)
    {
        // Unlike setOutputPath, this and the size, frame rate, listener and camera setters below
        // call the recorder with no null check, so init must come first.
        mVideoRecord.setBitRate(b);
    }

    public void setFrameRate(int frameRate)
    {
        mVideoRecord.setFrameRate(frameRate);
    }

	@Override
	public void setVideoSize(int videoWidth, int videoHeigth) {
		 mVideoRecord.setVideoSize(videoWidth, videoHeigth);
	}

    /**
     * 设置视频录制监听
     *
     * @param listener
     */
	@Override
	public void setRecordProgressListener(IVideoRecordListener listener) {
		mVideoRecord.setRecordProgressListener(listener);
	}



	@Override
	public void startRecord(IVideoRecordListener listener) {
        // The start runs 100 ms later and replaces any pending start; a stopRecord within that
        // window removes it, so that start's listener gets no callback.
        mVideoRecordHandler.removeMessages(MSG_RECORD_START);
        mVideoRecordHandler.sendMessageDelayed(Message.obtain(mVideoRecordHandler,MSG_RECORD_START,listener),100);
	}

	@Override
	public void stopRecord(IVideoRecordListener listener) {
        // A stop removes earlier pending stops and any pending start.
        mVideoRecordHandler.removeMessages(MSG_RECORD_START);
        mVideoRecordHandler.removeMessages(MSG_RECORD_STOP);
        // Stop is posted without delay, behind whatever message is already queued or running on
        // the handler thread.
        mVideoRecordHandler.sendMessage(Message.obtain(mVideoRecordHandler,MSG_RECORD_STOP,listener));
	}

	@Override
	public void setFilter(List<FilterType> able) {
        mVideoRecordHandler.removeMessages(MSG_SET_FILTER);
        // Only the latest list waits in the queue; it is read later on the handler thread, so
        // changes made to the same list before then are seen.
        mVideoRecordHandler.sendMessage(Message.obtain(mVideoRecordHandler,MSG_SET_FILTER,able));
	}
	
	@Override
	public void setCameraID(int id) {
	    // Runs on the caller's thread and, unlike switchCamera, does not release or reopen the
	    // camera here.
	    mVideoRecord.setCameraID(id);
	}
	
	@Override
	public void initCamera() throws VideoRecordException {
	    mVideoRecord.initCamera();
	}

	@Override
	public void setFlashMode(String able) {
	    mVideoRecord.setFlashMode(able);
	    
	}

	@Override
	public int getCameraId() {
		// switchCamera compares this value with CAMERA_FACING_BACK to pick the next camera.
		return mVideoRecord.getCurCamera();
	}

    /**
     * recording pause if the activation is pause ,call this method here
     */
	@Override
	public void onPause() {
	    mVideoRecord.onPause();
	    	
	}

    /**
     * recording resume if the activation is resume,call this method here
     */
	@Override
	public void onResume() throws VideoRecordException {
		mVideoRecord.onResume();
	    
	}

    /**
     * recording  finish
     */
	@Override
	public void release() {
	    mVideoRecord.release();
	    // The recorder is released before the looper quits; messages still pending are dropped and
	    // later posts are not handled.
	    mVideoRecordHandler.getLooper().quit();
	}

    /**
     * setOnErrorListener
     *
     * @param listener
     */
    public void setOnInfoErrorListener(VideoRecordErrorListener listener) {
        if (mVideoRecord != null) {
            mVideoRecord.setOnInfoErrorListener(listener);
        }
    }
	


    @Override
    public void setCodecMode(CodecMode codecMode) {
        // The codec mode is set on MediaRecordFactory, so it can be set before init; if the
        // recorder already exists it is then re-initialised.
        MediaRecordFactory.setCodecMode(codecMode);
        if(mVideoRecord != null) mVideoRecord.reInitMediaRecord();
    }

    @Override
    public void setEnableAudioRecord(boolean enable) {
        if(mVideoRecord != null ){
            mVideoRecord.setEnableAudioRecord(enable);
            // Saved as 1 when audio is disabled and 0 when enabled, without the
            // HiidoStatistics.Enable() check used elsewhere here.
            HiidoStatistics.saveMuteSetting(enable ? 0 : 1);
        } else {
            LogUtil.d("COULD NOT SET MUTE because OF mVideoRecord IS NULL");
        }
    }

    @Override
    public void switchCamera(){
        mVideoRecordHandler.removeMessages(MSG_SWITCH_CAMERA);
        // Removing the pending switch first means two calls before the handler runs give one
        // switch, not two.
        mVideoRecordHandler.sendEmptyMessage(MSG_SWITCH_CAMERA);
    }
}
