/*
 * Wraps one AudioRecordWrapper per instance, which createAudioCatpure builds lazily and wires to
 * the caller's PCM listener, a 1024-sample frame size and an error callback. startAudioCapture
 * then starts capture, stopAudioCapture stops and frees the wrapper's recorder, and
 * releaseAudioCapture drops the wrapper. mIsAudioCapturing tracks the capture state and is cleared
 * by both stop paths and by the wrapper's error callback.
 */
package com.zalsaza.mediarecord.audio;

import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.utils.Log;
import com.zalsaza.utils.LogUtil;

public class AudioCapture {
    private static String TAG = AudioCapture.class.getSimpleName();
    private AudioRecordWrapper mAudioRecordWrapper = null;
    public boolean mIsAudioCapturing = false;
    public boolean DEBUG = false;

    public AudioCapture() {
        Log.d(TAG, "AudioCapture");
    }

    /**
     * Reads the wrapper's own flags rather than mIsAudioCapturing, and the wrapper must already
     * exist, so createAudioCatpure has to run first.
     */
    public boolean isAuidoCapturing() {
        return mAudioRecordWrapper.isAudioCapturing();
    }

    public boolean createAudioCatpure(IPcmFrameListener listener) {
        boolean ret = false;
        // A second call keeps the existing wrapper and its first listener and still returns true;
        // setPcmFrameListener is the way to swap the listener.
        if (mAudioRecordWrapper == null) {
            mAudioRecordWrapper = new AudioRecordWrapper();
            if (mAudioRecordWrapper != null) {
                ret = true;
                mAudioRecordWrapper.setAudioInfoErrorListerner(new VideoRecordErrorListener() {
                    @Override
                    public void onVideoRecordError(int errcode, String info) {
                        LogUtil.e(TAG, "audio record ERROR");
                        // Runs on the wrapper's capture thread, with code 1 when the system
                        // minimum buffer size is rejected and code 2 when the recorder cannot be
                        // built.
                        mIsAudioCapturing = false;
                    }
                });
                mAudioRecordWrapper.setAudioDataListener(listener);
                mAudioRecordWrapper.setFrameSamples(AudioRecordWrapper.SAMPLES_PER_FRAME);
                LogUtil.d(TAG, "create AudioRecordWrapper OK");
            } else {
                LogUtil.d(TAG, "create AudioRecordWrapper fail");
                ret = false;
            }
        } else {
            ret = true;
            if (DEBUG) {
                LogUtil.w(TAG, "##audio source already created ##");
            }
        }
        return ret;
    }

    public void setPcmFrameListener(IPcmFrameListener listener) {
        mAudioRecordWrapper.setAudioDataListener(listener);
    }

    /**
     * Returns false only when no wrapper has been created, because the wrapper's startRecord
     * always reports success and device errors arrive later through the error callback.
     */
    public boolean startAudioCapture() {
        boolean audio_start = true;
        if (mAudioRecordWrapper != null) {
            if (mAudioRecordWrapper.startRecord()) {
                LogUtil.d(TAG, "audio wrapper start ok");
                mIsAudioCapturing = true;
                audio_start = true;
            } else {
                LogUtil.e(TAG, "audio record wrapper start fail");
                audio_start = false;
            }
        } else {
            Log.e(TAG, "mAudioRecordWrapper null ,startAudioRecord fail");
            audio_start = false;
        }
        return audio_start;
    }

    /**
     * Besides stopping, this releases the wrapper, blocking for up to about five seconds while its
     * capture thread exits. The wrapper object is kept, so a later start spawns a fresh thread.
     */
    public void stopAudioCapture() {
        if (mAudioRecordWrapper != null) {
            mAudioRecordWrapper.stopRecord();
            mIsAudioCapturing = false;
        } else {
            LogUtil.e(TAG, "mAudioRecordWrapper is NULL, ERROR stop audio");
        }
        mIsAudioCapturing = false;

        if (mAudioRecordWrapper != null) {
            mAudioRecordWrapper.release();
        }
        else{
            LogUtil.e(TAG, "RELEASE ERROR");
        }
    }

    public void releaseAudioCapture(){
        if(mIsAudioCapturing) {
            stopAudioCapture();
        }

        // Dropping the reference makes the next createAudioCatpure build a new wrapper.
        mAudioRecordWrapper = null;
    }

    public int getSamplteRate() {
        return AudioRecordWrapper.getSampleRate();
    }

    public int getChannels() {
        return AudioRecordWrapper.getChannels();
    }
}
