/*
 * Records OpenGL-rendered frames and audio into a file through a native recorder, addressed by a
 * handle that the constructor creates. On the GL thread, record() reads each frame's pixels into a
 * queue. A worker thread, started by setOnDrawFrameListener, drains that queue into the draw-frame
 * listener. Video and audio packets then arrive at encoderVideo and encoderAudio, which stamp them
 * with microseconds since startRecord and pass them to native code. startRecord writes the
 * configured settings into the native parameters before starting; stopRecord ends the worker,
 * stops the native recorder on a new thread and reports the result to the stop listener and the
 * event handler.
 */
package com.zalsaza.mediarecord.ffmpeg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.zalsaza.api.videorecord.IVideoRecordListener;
import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.camera.utils.CameraHelper;
import com.zalsaza.gpuimage.OnDrawFrameListener;
import com.zalsaza.mediarecord.AudioPacket;
import com.zalsaza.mediarecord.IFfmpegCallback;
import com.zalsaza.mediarecord.IMediaRecordPolicy;
import com.zalsaza.mediarecord.MediaNative;
import com.zalsaza.mediarecord.ProgressTracker;
import com.zalsaza.mediarecord.SampleType;
import com.zalsaza.mediarecord.VideoPacket;
import com.zalsaza.mediarecord.VideoRecordConstants;
import com.zalsaza.mediarecord.audio.AudioRecordWrapper;
import com.zalsaza.statistics.DebugConfig;
import com.zalsaza.statistics.HiidoStatistics;
import com.zalsaza.utils.LogUtil;
import com.zalsaza.utils.Timestamp;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

public class FFmpegMediaRecordPolicy implements IMediaRecordPolicy
{
    private boolean DEBUG = DebugConfig.DEBUG_Mediacodec;
    private String TAG = FFmpegMediaRecordPolicy.class.getSimpleName();

    /**
     * Native recorder context; every native call takes it, and releaseVideo destroys it and sets
     * it back to 0 so a second release only logs.
     */
    private long mr_handle = 0;
    private int force = 0;
    private Handler mEventHandler = null;
    private String mOutputFile = null;
    private int mVideoWidth = 480;
    private int mVideoHeight = 640;
    private int mVideoBitrate = 600* 1000;
    private int mVideoFrameRate = 30;
    private int mVideoCrf = 18;
    private int mVideoGopSize = 48;
    private int mSurfaceRotation = 0;
    /**
     * -1 means no custom rotation, so mediaRecordParamsSetting falls back to mSurfaceRotation.
     */
    private int mUserCustomRotaion = -1;
    private int mVideoRotateAngle = 90;
    private int mSrcViewWidth = 0;
    private int mSrcViewHeight = 0;
    private HashMap<String, String> mMetadataMap = null;
    private OnDrawFrameListener mOnDrawFrameListener;
    
    private int mAudioBitrate = 64 * 1000;
    private int mAudioChannels = 1;
    private int mAudioSampleRate = 44100;
    private boolean mEnableAudio = true;

    private boolean mIsVideoRecording = false;
    private boolean mIsAudioRecording = false;
    /**
     * Set by stopRecord and cleared by startRecord; while set, encoderVideo and encoderAudio
     * reject packets with -1 instead of passing them to native code.
     */
    private boolean mRequestStop = false;
    long mPrevOutputPTSUs = 0;
    private boolean mFirstVideoPts = true;
    private boolean mFirstAudioPts = true;
    /**
     * Wall-clock start in microseconds; every packet pts is measured from it, and it is reset to 0
     * once stopping begins.
     */
    private long mRecordStartTimeUs;
    private ByteBuffer mOutputByteBuffer = null;
    private ProgressTracker mProgressTracker = null;
    private VideoRecordErrorListener onInfoErrorListener = null;
    private MediaNative mMediaNative;
    private IVideoRecordListener mStopRecordCallBack;
    
    public FFmpegMediaRecordPolicy()
    {
        Log.d(TAG, "SoftwareEncoder");
        mMediaNative = new MediaNative(mProgressTracker);
        // The handle is obtained once per instance, so one policy object drives one native context
        // from creation until releaseVideo.
        mr_handle = mMediaNative.mediaRecorderCreateCtxNative();
        mProgressTracker = new ProgressTracker();
        mMediaNative = new MediaNative(mProgressTracker);
        
    }
    
    @Override
    public void setHandler(final Handler eventHandler)
    {
        // Native events come back as Bundles and are forwarded to the caller's Handler as
        // Messages, so they are handled on that Handler's thread rather than the native caller's.
        IFfmpegCallback ffmpegCallback = new IFfmpegCallback(){
            @Override
            public void onCallback(Bundle data) {
                Message msg = Message.obtain();
                msg.setData(data);
                eventHandler.sendMessage(msg);
            }};
            mMediaNative.setFfmpegCallback(ffmpegCallback);
        // Also kept for AsyncStop and stop, which post their own completion message to this
        // handler when it is set.
        this.mEventHandler = eventHandler;
    }
    
    @Override
    public void setBitRate(int bitRate)
    {
        this.mVideoBitrate = bitRate;
    }
    
    @Override
    public void setFrameRate(int frameRate)
    {
        this.mVideoFrameRate = frameRate;
    }
    
    @Override
    public void setVideoSize(int width, int height)
    {
        this.mVideoWidth = width;
        this.mVideoHeight = height;        
    }
    
    @Override
    public void setRecordProgressListener(IVideoRecordListener listener)
    {
        // The tracker is built in the constructor, so this forwards the listener to the tracker
        // that the native layer reports progress through.
        if(mProgressTracker != null)
            mProgressTracker.setProgressListener(listener);
    }

    /**
     * Frames travel from the GL thread to the worker through this queue; the lock only lets
     * record() wake the worker early instead of waiting out its 500 ms timeout.
     */
    private ConcurrentLinkedQueue<ByteBuffer> mGLByteBufferCache = new ConcurrentLinkedQueue<ByteBuffer>();
    private final Object mWorkerLock = new Object();
    /**
     * mRecordWorking keeps both record() and the worker loop active; mQuitWorker is set by the
     * worker when its loop ends and polled by stopWorkerThread.
     */
    boolean mQuitWorker = false;
    boolean mRecordWorking = false;
    private Thread mFrameRecordThread;
    private int mViewWidth;
    private int mViewHeight;
    @Override
    public void record(GL10 gl, int texId, FloatBuffer texVertices, FloatBuffer texCorrds, int w, int h)
    {
        // The view size is stored even when not recording, and the worker reads these same fields
        // when it hands a frame on, so frames assume the size current at delivery.
        mViewWidth = w;
        mViewHeight = h;
        if(mRecordWorking == false)
            return;//no record
        
        // Allocated at the first recorded frame's view size and reallocated if w or h later grow
        // beyond it. Example: 720x1280 gives 720*1280*4 = 3,686,400 bytes of RGBA.
        if(mOutputByteBuffer == null || mOutputByteBuffer.capacity() < mViewWidth * mViewHeight * 4)
            mOutputByteBuffer = ByteBuffer.allocate(mViewWidth * mViewHeight * 4);
        
        // Reads the whole view from the bottom-left origin of the bound framebuffer as 4-byte
        // RGBA, so the buffer must hold at least w*h*4 bytes.
        gl.glReadPixels(0, 0, mViewWidth, mViewHeight,GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, mOutputByteBuffer);

        // Each frame is queued as an independent copy, so a later glReadPixels cannot overwrite
        // pixels the worker is still sending.
        mGLByteBufferCache.add(ByteBuffer.wrap(mOutputByteBuffer.array().clone()));
        synchronized (mWorkerLock){
            mWorkerLock.notifyAll();
        }
        
    }
    
    /**
     * Each call starts a new thread that loops until mRecordWorking is cleared, handing queued
     * frames to mOnDrawFrameListener in queue order.
     */
    private void startWorkerThread(){
        mRecordWorking = true;
        mFrameRecordThread = new Thread(new Runnable(){
            @Override
            public void run() {
                while(mRecordWorking) 
                {
                    // Drains every queued frame before sleeping; without a listener the frames are
                    // still polled and dropped with a warning.
                    while(!mGLByteBufferCache.isEmpty()){
                        ByteBuffer bytebuffer = mGLByteBufferCache.poll();
                        if(mOnDrawFrameListener != null){
                            if(bytebuffer != null){
                                mOnDrawFrameListener.onDrawFrame(bytebuffer.array(), mViewWidth, mViewHeight);
                            }else{
                                LogUtil.w(TAG, "no GL picture");
                            }
                        }else{
                            LogUtil.w(TAG, "frame record listener is null ,could not send frame to recorder");
                        }
                    }
                    synchronized (mWorkerLock) {
                        try {
                            // Waits at most 500 ms, so a cleared mRecordWorking is noticed even if
                            // no further frame arrives to notify the lock.
                            mWorkerLock.wait(500);
                        } catch (InterruptedException e) {
                                mFrameRecordThread.interrupt();
                                // An interrupt ends the loop the same way a stop request does.
                                mRecordWorking = false;
                        }
                    }
                }
                // Set before the encoder is notified, so stopWorkerThread can return while
                // onNotifyEncoderStop is still running on this thread.
                mQuitWorker = true;
                if(mOnDrawFrameListener != null)
                    mOnDrawFrameListener.onNotifyEncoderStop();
                mOnDrawFrameListener = null;
            }
        });
        
        mFrameRecordThread.start();
    }
    
    /**
     * Clears mQuitWorker first so that only the worker's own exit, or the timeout, ends the wait
     * below.
     */
    private void stopWorkerThread(){      
        mRecordWorking = false;
        mQuitWorker = false;
        if (DEBUG)
            LogUtil.d(TAG, "=#######=stopWorkerThread###begin");
        boolean completeStop = false;
        
        if(mFrameRecordThread != null){
            long startTs = Timestamp.getCurTimeInMillSencods();
            // Polls without sleeping until the worker reports its exit; after 5000 ms it sets the
            // flag itself and stops waiting, and the worker is then left to finish on its own.
            while(!completeStop){
                if(DEBUG)
                    LogUtil.d(TAG, "wait for mQuitWorker") ;
                long endTs = Timestamp.getCurTimeInMillSencods();
                if(endTs - startTs > 5000){
                    mQuitWorker = true;
                    LogUtil.e(TAG, "force to release render worker");
                }
                
                if(mQuitWorker){
                    endTs = Timestamp.getCurTimeInMillSencods();
                    long duration = endTs - startTs;
                    if(DEBUG)
                        LogUtil.d(TAG, "wait for [" + duration + "] millseconds for render worker");
                    mFrameRecordThread = null;
                    completeStop = true;
                }      
            }
        }
        else
        {
            if(DEBUG)
                LogUtil.e(TAG, "record worker thread not created");
        }
        
        // Frames queued after the worker's last drain are discarded here, not encoded.
        mGLByteBufferCache.clear();
    }
    
    @Override
    public void setOnDrawFrameListener(OnDrawFrameListener listener)
    {
        this.mOnDrawFrameListener = listener;
        // Frame capture only starts once a listener is supplied, so record() ignores frames until
        // this call.
        startWorkerThread();
    }

    @Override
    public void init(Bundle params)
    {
        if (params != null)
        {
            // Each key absent from the Bundle keeps the current field value; note the source
            // height is read from "src_src_height".
            mVideoBitrate = params.getInt("video_bitrate", mVideoBitrate);
            mVideoCrf = params.getInt("video_crf", mVideoCrf);
            mVideoGopSize = params.getInt("video_gop_size", mVideoGopSize);
            mVideoFrameRate = params.getInt("frame_rate", mVideoFrameRate);
            mVideoHeight = params.getInt("video_height", mVideoHeight);
            mVideoWidth = params.getInt("video_width", mVideoWidth);
            mVideoRotateAngle = params.getInt("video_rotate_angle", mVideoRotateAngle);
            mSrcViewWidth = params.getInt("src_video_width", mSrcViewWidth);
            mSrcViewHeight = params.getInt("src_src_height", mSrcViewHeight);
            // getSerializable returns null when the key is absent, which leaves metadata off the
            // native parameters.
            mMetadataMap = (HashMap<String, String>)params.getSerializable("metadata_hashmap");
            // Audio is on unless the Bundle turns it off; this flag also decides whether
            // isRecording requires the audio state.
            mEnableAudio = params.getBoolean(VideoRecordConstants.PARAMS_KEY_ENABLE_AUDIO_RECORD, true);
            if(DEBUG)
                LogUtil.d(TAG, "ffmpeg policy with audio[" + mEnableAudio + "]");    
        }
        else
        {
            LogUtil.e(TAG, "initParams FAIL ");
        }
    }
    
    private void setHidoVideoEncoderSettings() {
        HiidoStatistics.saveVideoEncoderSettings("H.264/AVC", null, mVideoWidth + "*" + mVideoHeight, mVideoFrameRate,
                mVideoBitrate, mVideoGopSize);
    }

    void setHidoAudioEncoderSettings() {
        HiidoStatistics.saveAudioEncoderSettings("aac", 16, mAudioSampleRate, mAudioBitrate, mAudioChannels);
    }

    /**
     * Reads the native recorder's current parameters, overwrites the fields this class owns, and
     * writes them back, so native fields not set here keep their values.
     */
    private void mediaRecordParamsSetting()
    {
        MediaNative.Parameters parameters = getParameters();
        if(mOutputFile == null)
            mOutputFile = CameraHelper.getOutputMediaFile(2).toString();

        parameters.filename = mOutputFile;
        parameters.video_rotate_angle = mVideoRotateAngle;
        parameters.video_frame_rate = mVideoFrameRate;
        parameters.video_bitrate = mVideoBitrate;
        parameters.video_crf = mVideoCrf;
        parameters.video_gop_size = mVideoGopSize;
        parameters.src_video_width = mSrcViewWidth;
        parameters.src_video_height = mSrcViewHeight;
        parameters.video_height = mVideoHeight;
        parameters.video_width = mVideoWidth;

        parameters.audio_format = 65537;
        parameters.audio_bitrate = mAudioBitrate;
        parameters.audio_channels = mAudioChannels;
        parameters.audio_sample_rate = mAudioSampleRate;
        
        // The source audio format comes from the capture wrapper, while the output audio values
        // come from this class's fields.
        parameters.src_audio_channels = AudioRecordWrapper.getChannels();
        parameters.src_audio_sample_rate = AudioRecordWrapper.getSampleRate();
        
        LogUtil.d(TAG, "audio params: bitrate[" + parameters.audio_bitrate + "] channel[" + parameters.audio_channels + "] sample_rate [" + parameters.audio_sample_rate + "]");
        
        if(-1 != mUserCustomRotaion)
            parameters.surface_rotation = mUserCustomRotaion;
        else
            parameters.surface_rotation = mSurfaceRotation;
        
        // Metadata is passed as two parallel arrays in the map's iteration order, so keys[i] pairs
        // with values[i].
        if(mMetadataMap != null && mMetadataMap.size() > 0)
        {            
            String[] metadata_keys = new String[mMetadataMap.size()];
            String[] metadata_values = new String[mMetadataMap.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : mMetadataMap.entrySet()) {
                metadata_keys[i] = entry.getKey();            
                metadata_values[i] = entry.getValue();
                com.zalsaza.utils.Log.d(TAG, "metadata_keys:" + metadata_keys[i] + " metadata_values:" + metadata_values[i]);
                i++;
            }
            parameters.metadata_keys = metadata_keys;
            parameters.metadata_values = metadata_values;
        }
        
        if (HiidoStatistics.Enable())
        {
            setHidoVideoEncoderSettings();
            setHidoAudioEncoderSettings();
        }
               
        setParameters(parameters);
    }
    
    /**
     * Returns a fresh Parameters object filled by the native layer from the current handle.
     */
    public MediaNative.Parameters getParameters()
    {
        MediaNative.Parameters m_param = new MediaNative.Parameters();
        mMediaNative.mediaRecorderGetParamsNative(mr_handle, m_param);
        return m_param;
    }
    
    public int setParameters(MediaNative.Parameters param)
    {
        return mMediaNative.mediaRecorderSetParamsNative(mr_handle, param);
    }
    
    @Override
    public boolean startRecord()
    {
        // Resets the per-recording state before the native start, so a policy can record again
        // after a stop.
        mRequestStop = false;
        mPrevOutputPTSUs = 0;
        mFirstVideoPts = true;
        mFirstAudioPts = true;

        mediaRecordParamsSetting();
        
        // The start time is taken after parameters are set and progress is reset, so pts values
        // count from just before the native start.
        mMediaNative.initProgress(0);

        mRecordStartTimeUs = Timestamp.getCurTimeInMicroSencods();
        startRecordVideo();
        
        if (mEnableAudio) {
        	startRecordAudio();
        }
        
        LogUtil.d(TAG, "startRecord at[" + mRecordStartTimeUs + "]");
        return true;
    }

    @Override
    public void stopRecord(IVideoRecordListener listener)
    {
    	// The flag is raised first so that packets arriving during the shutdown are rejected
    	// rather than sent to a recorder that is stopping.
    	mRequestStop = true;
    	mStopRecordCallBack = listener;
        stopWorkerThread();
    	// Force 0 is passed; the native stop and all result reporting happen on a new thread, so
    	// this method returns before the file is finished.
    	AsyncStop(0);                                     	
        mRecordStartTimeUs = 0; 
    }
    
    public int startRecordVideo()
    {
        int nRet = mMediaNative.mediaRecorderStartNative(mr_handle);
        mIsVideoRecording = true;
        
        return nRet;
    }
    
    /**
     * Only marks audio as recording; no capture is started here, and audio packets reach native
     * code through encoderAudio.
     */
    private int startRecordAudio()
    {            
        mIsAudioRecording = true;
        return 1;
    }
    
    private void stopRecordAudio()
    {
        mRecordStartTimeUs = 0;
        mFirstAudioPts = false;
        mIsAudioRecording = false;

    }

    @Override
    public int encoderVideo(VideoPacket packet)
    {
        int nRet = 0;

        if (mFirstVideoPts)
        {
            mFirstVideoPts = false;
        }

        // Example: with mRecordStartTimeUs at 5,000,000 and the clock at 5,033,333, the packet
        // gets pts 33,333.
        if (!mRequestStop)
        {       
            packet.pts = Timestamp.getCurTimeInMicroSencods() - mRecordStartTimeUs;
            
                // Packets of other types are dropped and 0 is returned.
                if(SampleType.VIDEO == packet.type)
                {
                    nRet = mMediaNative.mediaRecorderReceiveVideoData2Native(mr_handle, packet.data, packet.size, packet.pts);
                }
        }
        else
        {
            com.zalsaza.utils.Log.w(TAG, "video stop requested ..should not call this");
            nRet = -1;
        }
        
        return nRet;
    }
    
    @Override
    public int notifyEncoderStop()
    {
        int nRet = 0;
        // Passes 1 to the native layer, telling it the video encoder side has finished.
        nRet = mMediaNative.mediaRecorderNotifyEncoderStopNative(mr_handle,1);
        return nRet;
    }

    @Override
    public int encoderAudio(AudioPacket packet)
    {
    	int nRet = 0;

        if (mFirstAudioPts)
        {
            mFirstAudioPts = false;
        }
        
        if (!mRequestStop)
        {    
            // Compute presentation time stamp in microseconds.
            packet.pts = Timestamp.getCurTimeInMicroSencods() - mRecordStartTimeUs;
            
                // Packets of other types are dropped and 0 is returned.
                if(SampleType.AUDIO == packet.type)
                {
                    nRet = mMediaNative.mediaRecorderReceiveAudioDataNative(mr_handle,packet.data, packet.size,  packet.pts);
                }
        }
        else
        {
            com.zalsaza.utils.Log.w(TAG, "audio stop requested ... should not call this");        
            nRet = -1;
        }

        return nRet;
    }

    /**
     * Records elapsed time as stop minus start in milliseconds, then resets the shared static
     * timing fields to -1 for the next recording.
     */
    void setHidoStopRecordInfo() {
        HiidoStatistics.stopRecordTime = Timestamp.getCurTimeInMillSencods();
        HiidoStatistics.saveRecordTimeInfo((HiidoStatistics.stopRecordTime - HiidoStatistics.startRecordTime), HiidoStatistics.sum_algorithmTime);
        HiidoStatistics.sum_algorithmTime = -1;
        HiidoStatistics.stopRecordTime = -1;
        HiidoStatistics.startRecordTime = -1;
        saveHiidoOutputVideoInfo();
    }

    /**
     * Probes the finished output file; if the probe returns null, every reported value is 0.
     */
    private void saveHiidoOutputVideoInfo() {
        MediaProbe mediaprobe = new MediaProbe();
        MediaInfo info = mediaprobe.getMediaInfo(mOutputFile);
        double inputduration = (info != null) ? info.duration : 0;

        Double dinputduration = new Double(inputduration);
        // The duration is truncated to a whole number, for example 12.7 becomes 12.
        long outputduration = dinputduration.longValue();
        long outputfilesize = (info != null) ? info.size : 0;
        int outputkbps = (info != null) ? info.bit_rate : 0;
        int outputwidth = (info != null) ? info.width : 0;
        int outputheight = (info != null) ? info.height : 0;
        float outputfps = (info != null) ? info.frame_rate : 0;
        if (HiidoStatistics.Enable()) {
            HiidoStatistics.saveRecordOutputInfo(outputfilesize, outputduration, outputwidth + "*" + outputheight,
                    outputfps, outputkbps);
        }
    }

    /**
     * The force value is stored in a field and read back by the new thread; a later call to stop
     * or AsyncStop before that thread runs would change it.
     */
    public int AsyncStop(final int force)
    {
    	this.force = force;
    	new Thread(new Runnable()
    	{
			@Override
			public void run()
			{
				// The recording flags are cleared before the native stop, so isRecording is false
				// while the file is still being finalized.
				stopRecordAudio();
				mIsVideoRecording = false;
				int ret = mMediaNative.mediaRecordeStopNative(mr_handle, FFmpegMediaRecordPolicy.this.force);
				if (mStopRecordCallBack != null)
				{
					// A native return of 0 counts as success; any other value reports failure.
					mStopRecordCallBack.onStop(ret==0?true:false);
				}

				// 录制的结果统计
				if (HiidoStatistics.Enable()) {
					HiidoStatistics.saveRecordResult(ret == 0 ? 1 : 0);
					setHidoStopRecordInfo();
					HiidoStatistics.reportStatisticContent();
				}
				
				Message msg = new Message();
				Bundle mBundle = msg.getData();

				// Event type 3001 marks a return code of 0 and 3000 any other code, and the raw
				// code is sent alongside.
				mBundle.putInt("event_type", ret==0?3001:3000);
				mBundle.putInt("ret_code", ret);
				msg.setData(mBundle);
				if (mEventHandler != null)
					mEventHandler.sendMessage(msg);
			}
		}).start();
    	return 0;
    }
    
    /**
     * Same native stop and reporting as AsyncStop, without clearing the recording flags or
     * recording statistics.
     */
    public int stop(final int force)
    {
    	this.force = force;
    	new Thread(new Runnable()
    	{
			@Override
			public void run()
			{
				int ret = mMediaNative.mediaRecordeStopNative(mr_handle, FFmpegMediaRecordPolicy.this.force);
				if (mStopRecordCallBack != null)
				{
					mStopRecordCallBack.onStop(ret==0?true:false);
				}
				Message msg = new Message();
				Bundle mBundle = msg.getData();

				mBundle.putInt("event_type", ret==0?3001:3000);
				mBundle.putInt("ret_code", ret);
				msg.setData(mBundle);
				if (mEventHandler != null)
					mEventHandler.sendMessage(msg);
			}
		}).start();
    	return 0;
    }

    @Override
    public void release()
    {
        releaseVideo();
    }
    
    public void releaseVideo()
    {
        // The native context is destroyed once, while its handle is still set; later calls only
        // log.
        if (mr_handle != 0)
        {
            mMediaNative.mediaRecorderDestroyCtxNative(mr_handle);
            mr_handle = 0;
            mIsVideoRecording = false;
            mMediaNative.release();
        }
        else
        {
            com.zalsaza.utils.Log.w(TAG, "video already released");
        }
    }

    @Override
    public void setOnInfoErrorListener(VideoRecordErrorListener listener)
    {
        this.onInfoErrorListener = listener;
    }

    @Override
    public boolean isRecording()
    {
        if (mEnableAudio)
        {
            // With audio enabled, both the audio and the video flags must be set to count as
            // recording.
            return (mIsAudioRecording && mIsVideoRecording);
        }
        else
        {
            return mIsVideoRecording;
        }
    }
    
    @Override
    public void setRecordOutputFile(String filepath)
    {
        this.mOutputFile = filepath;
    }

    @Override
    public String getRecordOutputFile()
    {
        return mOutputFile;
    }
}
