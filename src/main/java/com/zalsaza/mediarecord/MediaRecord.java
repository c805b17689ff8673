/*
 * Holds one IMediaRecordPolicy, given at construction, and forwards every call to it unchanged.
 * The policy therefore decides how video and audio packets are encoded, how recording starts and
 * stops, and where output is written. The only added behaviour is debug logging in stopRecord and
 * encoderVideo, switched by DebugConfig.DEBUG_MediaRecord, which is read once per instance. This
 * class keeps no state of its own beyond the policy and enforces no call order.
 */
package com.zalsaza.mediarecord;

import android.os.Bundle;

import com.zalsaza.api.videorecord.IVideoRecordListener;
import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.gpuimage.OnDrawFrameListener;
import com.zalsaza.statistics.DebugConfig;
import com.zalsaza.utils.Log;
import com.zalsaza.utils.LogUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MediaRecord  {

    private String TAG = MediaRecord.class.getSimpleName();
    private boolean DEBUG = DebugConfig.DEBUG_MediaRecord;
    private IMediaRecordPolicy mMediaRecordPolicy = null;

    /**
     * The policy is not null-checked, so a null policy surfaces as a NullPointerException on the
     * first forwarded call.
     */
    public MediaRecord(IMediaRecordPolicy mediaRecordPolicy){
        mMediaRecordPolicy = mediaRecordPolicy;
    }

    public void init(Bundle params) {
        mMediaRecordPolicy.init(params);
    }

    public boolean startRecord() {
        return mMediaRecordPolicy.startRecord();
    }

    public void stopRecord(IVideoRecordListener listener) {
        if(DEBUG){
           Log.d(TAG, "#####stopRecord##with callback##");
        }
        mMediaRecordPolicy.stopRecord(listener);
    }

    public void release() {
        mMediaRecordPolicy.release();
    }

    public int notifyEncoderStop() {
        return mMediaRecordPolicy.notifyEncoderStop();
    }

    public int encoderVideo(VideoPacket vpkt) {
        if(DEBUG){
            LogUtil.d(TAG, "encoderVideo ");
        }
        return mMediaRecordPolicy.encoderVideo(vpkt);
    }

    public int encoderAudio(AudioPacket apkt) {
        return mMediaRecordPolicy.encoderAudio(apkt);
    }

    public boolean isRecording() {
        return mMediaRecordPolicy.isRecording();
    }

    public void setRecordOutputFile(String file) {
        mMediaRecordPolicy.setRecordOutputFile(file);
    }

    public String getRecordOutputFile(){
        return mMediaRecordPolicy.getRecordOutputFile();
    }

    /**
     * Package-private, unlike the other setters, so only code in com.zalsaza.mediarecord can
     * register the error listener.
     */
    void setOnInfoErrorListener(VideoRecordErrorListener listener) {
        mMediaRecordPolicy.setOnInfoErrorListener(listener);
    }

    public void setBitRate(int bitRate) {
        mMediaRecordPolicy.setBitRate(bitRate);
    }

    public void setFrameRate(int frameRate) {
        mMediaRecordPolicy.setFrameRate(frameRate);
    }

    public void setVideoSize(int width, int height) {
        mMediaRecordPolicy.setVideoSize(width, height);
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        mMediaRecordPolicy.setOnDrawFrameListener(listener);
    }

    public void setRecordProgressListener(IVideoRecordListener listener) {
        mMediaRecordPolicy.setRecordProgressListener(listener);
    }

    /**
     * The texture id, its size and both coordinate buffers reach the policy without any check
     * here.
     */
    public void record(GL10 gl, int textureid, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, int textureWidth, int textureHeight) {
        mMediaRecordPolicy.record(gl, textureid, cubeBuffer, textureBuffer, textureWidth, textureHeight);
    }
}
