/*
 * Implements IMediaRecordPolicy for recording an MP4 with MediaCodec encoders and a MediaMuxer.
 * The expected order is: setRecordOutputFile() builds the QueuedMuxer, init(Bundle) reads the
 * parameters and creates encoders bound to that muxer, and startRecord() records a start time and
 * starts them. Audio packets arrive through encoderAudio and are stamped relative to that start
 * time. Video comes from record(), which draws the input texture into the video encoder's input
 * surface inside its own EGL context and then restores the caller's EGL state. stopRecord() and
 * release() stop both encoders; the audio encoder finishes asynchronously.
 */
package com.zalsaza.mediarecord.mediacodec;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;

import com.zalsaza.api.videorecord.IVideoRecordListener;
import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.gpuimage.GPUImageFilter;
import com.zalsaza.gpuimage.OnDrawFrameListener;
import com.zalsaza.mediarecord.AudioPacket;
import com.zalsaza.mediarecord.IMediaRecordPolicy;
import com.zalsaza.mediarecord.InputSurface;
import com.zalsaza.mediarecord.VideoPacket;
import com.zalsaza.mediarecord.VideoRecordConstants;
import com.zalsaza.mediarecord.audio.AudioRecordWrapper;
import com.zalsaza.statistics.DebugConfig;
import com.zalsaza.statistics.HiidoStatistics;
import com.zalsaza.utils.LogUtil;
import com.zalsaza.utils.Timestamp;
import com.zalsaza.yuv.YUV;

import java.io.IOException;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

@TargetApi(18)
public class MediacodecMediaRecordPolicy implements IMediaRecordPolicy {

    private String TAG = MediacodecMediaRecordPolicy.class.getSimpleName();
    private boolean DEBUG = DebugConfig.DEBUG_Mediacodec;

    private String mOutputFile = null;

    private int mVideoWidth = 480;
    private int mVideoHeight = 640;
    private int mVideoBitrate = 600000;
    private int mVideoFrameRate = 30;
    private int mVideoGopSize = 48;
    private int mVideoRotateAngle = 0;

    private int mAudioBitrate = 64000;
    private int mAudioChannels=1;
    private int mAudioSampleRate=44100;

    private boolean mEnableAudio = true;
    private boolean mIsVideoRecording = false;
    private boolean mIsAudioRecording = false;
    private long mRecordStartTimeUs = 0;
    private VideoRecordErrorListener onInfoErrorListener = null;

    private EGLDisplay mSavedEglDisplay = null;
    private EGLSurface mSavedEglDrawSurface = null;
    private EGLSurface mSavedEglReadSurface = null;
    private EGLContext mSavedEglContext = null;

    MediacodecVideoEncoder mVideoEncoder;
    MediacodecAudioEncoder mAudioEncoder;

    QueuedMuxer mQueuedMuxer;

    private boolean mRecordFilterInit=false;
    private GPUImageFilter mRecordFilter=new GPUImageFilter();



    private void setHidoVideoEncoderSettings(){

        HiidoStatistics.saveVideoEncoderSettings("video/avc", "baseline"
                , mVideoWidth+"*"+mVideoHeight, mVideoFrameRate, mVideoBitrate, mVideoGopSize);
    }

    private void initCodecParams(Bundle parms){
        // Each key falls back to the current field value, so missing keys keep the defaults or
        // values set earlier through the setters.
        mVideoBitrate  = parms.getInt("video_bitrate", mVideoBitrate);
        mVideoGopSize  = parms.getInt("video_gop_size", mVideoGopSize);
        mVideoFrameRate  = parms.getInt("frame_rate", mVideoFrameRate);
        mVideoHeight = parms.getInt("video_height", mVideoHeight);
        mVideoWidth  = parms.getInt("video_width", mVideoWidth);
        mVideoRotateAngle = parms.getInt("video_rotate_angle", mVideoRotateAngle);

        mEnableAudio = parms.getBoolean(VideoRecordConstants.PARAMS_KEY_ENABLE_AUDIO_RECORD, mEnableAudio);
        // The muxer is told whether to expect an audio track only if it already exists, which
        // holds when setRecordOutputFile ran first.
        if(mQueuedMuxer!=null){
            mQueuedMuxer.setEnableAudioRecord(mEnableAudio);
        }
        if(HiidoStatistics.Enable()){
            setHidoVideoEncoderSettings();
        }
    }

    private boolean initEncoder(){
        boolean ret = true;

        if(mEnableAudio)
        {
            // The encoder is bound to whatever mQueuedMuxer is at this moment, so the muxer must
            // be created before init(Bundle).
            mAudioEncoder = new MediacodecAudioEncoder(mQueuedMuxer, getAudioFormat());
            if (mAudioEncoder == null) {
                ret = false;
                return ret;
            }
            mAudioEncoder.init();
        }

        mVideoEncoder = new MediacodecVideoEncoder(mQueuedMuxer, getVideoFormat());
        if (mVideoEncoder == null) {
            ret = false;
            return ret;
        }
        mVideoEncoder.init();

        return ret;
    }

    /**
     *
     * 初始化混合(混流)器，将音、视频同时混合写入到MP4文件中
     */
    private boolean initQueuedMuxer(String outPath) {

        try {

            // The MediaMuxer constructor throws IOException when the path cannot be opened; the
            // catch below then returns false and leaves mQueuedMuxer unchanged.
            MediaMuxer mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            if(mediaMuxer == null){
                LogUtil.e("create MediaMuxer fail");
                return false;
            }

            mediaMuxer.setOrientationHint(0);

            // Once the encoders report their real output formats, the listener validates the video
            // format, and the audio format only when audio is enabled.
            mQueuedMuxer = new QueuedMuxer(mediaMuxer, new QueuedMuxer.Listener() {
                @Override
                public void onDetermineOutputFormat() {
                    MediaFormatValidator.validateVideoOutputFormat(mVideoEncoder.getDeterminedFormat());
                    if(mEnableAudio){
                        MediaFormatValidator.validateAudioOutputFormat(mAudioEncoder.getDeterminedFormat());
                    }
                }
            }, mEnableAudio);//QueuedMuxer是输出MP4格式的封装类
            if(mQueuedMuxer==null){
                return false;
            }
            mQueuedMuxer.setOutputVideoPath(outPath);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void init(Bundle parms) {
        // With null parameters no encoder is created, so a later startRecord returns false from
        // startRecordVideo.
        if(parms==null){
            return;
        }
        initCodecParams(parms);
        initEncoder();
    }

    private MediaFormat getVideoFormat() {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc",mVideoWidth,mVideoHeight);

        // Surface color format means the video encoder takes frames from an input Surface, which
        // record() draws into.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mVideoBitrate);
        mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, mVideoFrameRate);
        // Rounds the GOP length up to whole seconds. For example, with 48 frames at 30 fps, (48 +
        // 29) / 30 = 2 seconds between key frames.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (mVideoGopSize + mVideoFrameRate - 1) / mVideoFrameRate);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        return mediaFormat;
    }

    @Override
    public boolean startRecord() {
        // Without a muxer (no output file set, or it could not be opened) nothing is started.
        if (mQueuedMuxer == null) {
            return false;
        }
        // Start time in microseconds, the zero point for audio packet timestamps and for video
        // frame presentation times.
        mRecordStartTimeUs = Timestamp.getCurTimeInMicroSencods();
        if(mEnableAudio){
            startRecordAudio();
        }
        // The result reflects only the video encoder; a failed audio start is not reported here.
        return startRecordVideo();
    }

    private MediaFormat getAudioFormat() {
        // Sample rate comes from the audio capture wrapper, while the format below declares a mono
        // channel mask and a channel count of 1.
        mAudioChannels=AudioRecordWrapper.getChannels();
        mAudioSampleRate=AudioRecordWrapper.getSampleRate();

        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mAudioSampleRate, mAudioChannels);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        if(HiidoStatistics.Enable()){
            setHidoAudioEncoderSettings();
        }
        return mediaFormat;
    }
    
    void setHidoAudioEncoderSettings(){

        HiidoStatistics.saveAudioEncoderSettings("aac", 16
                , mAudioSampleRate, mAudioBitrate, mAudioChannels);
    }

    /**
     * video record
     */
    private boolean startRecordVideo(){
        if(mVideoEncoder == null){
            return false;
        }
        mVideoEncoder.start();
        mIsVideoRecording = true;
        return true;
    }

    private boolean startRecordAudio(){
        if(mAudioEncoder == null){
            return false;
        }
        mAudioEncoder.start();
        mIsAudioRecording = true;
        return true;
    }

    /**
     * stop video record
     */
    private boolean stopRecordVideo(){
        // Cleared before the check, so it is reset even when video was not recording.
        mRecordStartTimeUs = 0;
        if(mIsVideoRecording){
            mVideoEncoder.stopVideoRecord();
            mIsVideoRecording = false;
            if(DebugConfig.DEBUG_YUV_OUT){
                YUV.stopWriteYUV();
            }
        }
        return true;
    }

    private boolean stopRecordAudio(){
        if(mIsAudioRecording){
            // Returns immediately, because the audio encoder drains and releases itself on a
            // background thread.
            mAudioEncoder.stopAudioRecord();
            mIsAudioRecording = false;
        }
        return true;
    }

    @Override
    public int encoderVideo(VideoPacket vpkt) {
        // Video frames reach the encoder through record() on the GL surface, so this packet path
        // does not use the packet.
        return 1;
    }

    @Override
    public int notifyEncoderStop() {
        return 0;
    }

    @Override
    public int encoderAudio(AudioPacket apkt) {
        // Timestamp is microseconds since startRecord. For example, a start at 5,000,000 µs and
        // now at 5,020,000 µs gives a pts of 20,000. This requires audio to be enabled, since
        // mAudioEncoder exists only then.
        apkt.pts=Timestamp.getCurTimeInMicroSencods()-mRecordStartTimeUs;
        return mAudioEncoder.pushToEncoder(apkt);
    }

    @Override
    public void release() {
        stopRecordAudio();
        stopRecordVideo();
        // The filter's program is deleted while the input surface's context is current, then the
        // surface itself is freed.
        if (mInputSurface != null) {
            // The filter's GL program belongs to the input surface's context, so that context is
            // made current before destroy().
            mInputSurface.makeCurrent();
            mRecordFilter.destroy();
            mRecordFilterInit = false;
            mInputSurface.release();
            mInputSurface = null;
        }
    }

    @Override
    public void setOnInfoErrorListener(VideoRecordErrorListener listener) {
        onInfoErrorListener = listener;
    }

    @Override
    public boolean isRecording(){
        if(mEnableAudio){
            // With audio enabled, both encoders must have started for recording to count.
            return mIsAudioRecording && mIsVideoRecording;
        }
        return mIsVideoRecording;
    }

    @Override
    public void setHandler(Handler h) {
        //nothing
    }

    @Override
    public void setBitRate(int br) {
        // Bitrate, frame rate and size are read only by getVideoFormat during init, so these
        // setters must be called before init(Bundle) to take effect.
        mVideoBitrate = br;
    }

    @Override
    public void setFrameRate(int fr) {
        mVideoFrameRate = fr;
    }

    @Override
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void stopRecord(IVideoRecordListener listener) {
        // Requires a muxer created by setRecordOutputFile; the listener is handed to the muxer
        // before the encoders start stopping.
        mQueuedMuxer.setStopRecordCallBack(listener);
        stopRecordAudio();
        stopRecordVideo();
        //reset the audio packets count
        AudioRecordWrapper.mHWAudioPktRecvCnt=0;
        MediacodecAudioEncoder.mHWEncPktCnt=0;

    }

    @Override
    public void setRecordProgressListener(IVideoRecordListener listener) {
        if(mQueuedMuxer != null) {
            mQueuedMuxer.setRecordProgressListener(listener);
        }
    }

    private InputSurface mInputSurface;

    private void makeCurrent(){
        if(mInputSurface == null){
            // The EGL wrapper around the encoder's input Surface is created lazily on the first
            // frame, which requires mVideoEncoder to exist.
            mInputSurface = new InputSurface(mVideoEncoder.getInputSurface());
        }
        mInputSurface.makeCurrent();
    }

    private void setPresentationTime(){
        long nsecs = Timestamp.getCurTimeInMicroSencods() - mRecordStartTimeUs;
        // The value is microseconds since the record start; multiplying by 1000 gives the
        // nanoseconds EGL expects. For example, 33,000 µs becomes 33,000,000 ns.
        mInputSurface.setPresentationTime(nsecs*1000);
    }

    private void swapBuffers(){
        mInputSurface.swapBuffers();
        mInputSurface.setPresentationTime(System.nanoTime());
    }

    @Override
    public void setRecordOutputFile(String filePath) {
        mOutputFile = filePath;
        // The boolean result is ignored; on failure mQueuedMuxer keeps its previous value, and
        // startRecord returns false if that is null.
        initQueuedMuxer(mOutputFile);
        if(DEBUG) LogUtil.d(TAG, "Muxer created ok !");
    }

    @Override
    public String getRecordOutputFile() {
        return mOutputFile;
    }


    @Override
    public void record(GL10 glUnused, int inputTexture, FloatBuffer vertexBufferGL, FloatBuffer textureBufferGL, int viewWidth, int viewHeight) {
        //record
        saveRenderState();

        makeCurrent ();
        // The viewport is set to the encoded video size, not the view size, so the texture fills
        // the whole encoded frame.
        GLES20.glViewport(0, 0, mVideoWidth, mVideoHeight);
        GLES20.glClearColor(1, 0, 0, 1);
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);


        if(!mRecordFilterInit) {
            // The filter is initialized only after makeCurrent, so its GL objects are created in
            // the encoder surface's context.
            mRecordFilter.init();
            mRecordFilterInit=true;
        }

        mRecordFilter.onDraw(inputTexture,vertexBufferGL,textureBufferGL);

        //设置时间戳，然后swap，保证时间戳的准确性
        setPresentationTime();
        swapBuffers();

        // This must run even after a successful draw, or the caller would keep rendering into the
        // encoder surface.
        restoreRenderState();
    }

    @Override
    public void setOnDrawFrameListener(OnDrawFrameListener listener){

    }

    private void saveRenderState() {
        mSavedEglDisplay = EGL14.eglGetCurrentDisplay();
        mSavedEglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        mSavedEglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        mSavedEglContext = EGL14.eglGetCurrentContext();
    }

    private void restoreRenderState(){
        // A failed restore throws rather than leaving the caller in the wrong EGL context.
        if (!EGL14.eglMakeCurrent(mSavedEglDisplay, mSavedEglDrawSurface, mSavedEglReadSurface, mSavedEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }
}
