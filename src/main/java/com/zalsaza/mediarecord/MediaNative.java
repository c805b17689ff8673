package com.zalsaza.mediarecord;

import android.os.Bundle;

/**
 * Java side of the native (FFmpeg) recorder and video decoder of the SDK's native libraries.
 * The native recorder reports back through onNativeEvent and onNativeProgress.
 */
public class MediaNative {

    /**
     * Recorder settings, read and written as a whole through the native context.
     */
    public static class Parameters {
        public String filename;
        public boolean enable_video = true;
        public int video_width;
        public int video_height;
        public int src_video_width;
        public int src_video_height;
        public int video_rotate_angle;
        public int surface_rotation;
        public int video_frame_rate;
        public int video_bitrate;
        public int video_crf;
        public int video_gop_size;
        /** 65536 MP3, 65537 AAC. */
        public int audio_format;
        public int audio_bitrate;
        public int audio_channels;
        public int audio_sample_rate;
        public int audio_frame_samples;
        public int src_audio_channels;
        public int src_audio_sample_rate;
        public String[] metadata_keys;
        public String[] metadata_values;
    }

    private ProgressTracker mProgressTracker;
    private IFfmpegCallback mFfmpegCallback = null;

    public MediaNative(ProgressTracker progressTracker) {
        mProgressTracker = progressTracker;
    }

    public void setFfmpegCallback(IFfmpegCallback callback) {
        mFfmpegCallback = callback;
    }

    /**
     * Starts progress over; a positive total becomes the value progress is measured against.
     */
    public void initProgress(int total) {
        ProgressTracker.initProgress();
        if (mProgressTracker != null && total > 0) {
            mProgressTracker.setFinish(total);
        }
    }

    public void release() {
        mFfmpegCallback = null;
        mProgressTracker = null;
    }

    /**
     * Called by the native recorder for its events (3000 error, 3001 stopped, 3002 statistics).
     */
    private void onNativeEvent(int eventType, int retCode, String content) {
        IFfmpegCallback callback = mFfmpegCallback;
        if (callback != null) {
            Bundle data = new Bundle();
            data.putInt("event_type", eventType);
            data.putInt("ret_code", retCode);
            if (content != null) {
                data.putString("statistics_content", content);
            }
            callback.onCallback(data);
        }
    }

    /**
     * Called by the native recorder as it progresses.
     */
    private void onNativeProgress(float progress) {
        ProgressTracker tracker = mProgressTracker;
        if (tracker != null) {
            tracker.trackProgress(progress);
        }
    }

    public native long mediaRecorderCreateCtxNative();

    public native void mediaRecorderDestroyCtxNative(long handle);

    public native int mediaRecorderGetParamsNative(long handle, Parameters params);

    public native int mediaRecorderSetParamsNative(long handle, Parameters params);

    public native int mediaRecorderStartNative(long handle);

    public native int mediaRecorderReceiveVideoData2Native(long handle, byte[] data, int size, long pts);

    public native int mediaRecorderReceiveAudioDataNative(long handle, byte[] data, int size, long pts);

    public native int mediaRecorderNotifyEncoderStopNative(long handle, int stop);

    /**
     * 0 when the file was finished.
     */
    public native int mediaRecordeStopNative(long handle, int force);

    /**
     * Opens a decoder for the video; 0 on failure.
     */
    public static native long mediaCreateDecoderNative(String path, String options);

    public static native int mediaGetVideoWidthNative(long handle);

    public static native int mediaGetVideoHeightNative(long handle);

    /**
     * Decodes the next frame as RGBA pixels into rgb; 0 when a frame was read.
     */
    public static native int mediaReadFrameNative(long handle, int[] rgb);

    public static native void mediaStopDecoderNative(long handle);
}
