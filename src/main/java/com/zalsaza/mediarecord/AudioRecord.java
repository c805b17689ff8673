/*
 * Records microphone audio into an MP3 or AAC file by pairing an AudioRecordWrapper capture source
 * with an FFmpegMediaRecordPolicy encoder. startRecord runs prepareRecorder, which wires the
 * capture callback, picks the frame size, starts capture and hands parameters to the encoder. From
 * then on each PCM frame passes through the callback, is stamped with microseconds since start and
 * is encoded. Stopping only asks the encoder to stop; the encoder reports back through a Handler,
 * whose event codes are mapped to listener codes and trigger releaseRecorder. isRecording and
 * mIsPaused are shared between the caller, the capture callback and the Handler.
 */
package com.zalsaza.mediarecord;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.mediarecord.audio.AudioRecordWrapper;
import com.zalsaza.mediarecord.audio.IPcmFrameListener;
import com.zalsaza.mediarecord.ffmpeg.FFmpegMediaRecordPolicy;
import com.zalsaza.utils.FileUtils;
import com.zalsaza.utils.Timestamp;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioRecord {
    public static final String TAG = AudioRecord.class.getSimpleName();
    /**
     * AUDIO_FORMAT_START and AUDIO_FORMAT_END are exclusive bounds, so setAudioFormat accepts only
     * 65536 (MP3) and 65537 (AAC).
     */
    public static final int AUDIO_FORMAT_START = 65535;

    public static final int AUDIO_FORMAT_MP3 = 65536;
    public static final int AUDIO_FORMAT_AAC = 65537;
    public static final int AUDIO_FORMAT_END = 65538;

    public static final int AUDIO_SAMPLE_RATE_8000 = 8000;
    public static final int AUDIO_SAMPLE_RATE_16000 = 16000;
    public static final int AUDIO_SAMPLE_RATE_22050 = 22050;
    public static final int AUDIO_SAMPLE_RATE_44100 = 44100;


    private boolean isRecording;
    private boolean mIsPaused = false;

    private long record_start_time;
    private long record_start_time_us;
    /**
     * One packet object is reused for every frame; its fields are overwritten before each
     * encoderAudio call instead of allocating a packet per frame.
     */
    private AudioPacket mAudioPacket = new AudioPacket();

    private FFmpegMediaRecordPolicy mMediaRecorder; //ffmpeg包装类
    private AudioRecordWrapper mAudio; //音频捕捉类

    private String mOutputFile = null; //音频输出路径

    private int mAudioFormat = AUDIO_FORMAT_MP3;
    private int mChannels = 1;                      //音频通道数
    private int mSampleRate = AUDIO_SAMPLE_RATE_44100;     //音频采样率
    private int mAudioBitrate = 64000; //音频码率

    private IPcmFrameListener mAudioDataListener = null;//PCMdata加工回调
    private VideoRecordErrorListener mInfoErrorListener = null; // 信息及错误回调

    //设置音频存储路径
    public void setOutputFile(String path) {
        mOutputFile = path;
    }

    public String getOutputFile() {
        return mOutputFile;
    }

    public int getAudioFormatType() {return mAudioFormat;}

    /**
     * Returns 0 on success and -1 for a format outside the bounds, in which case none of the four
     * fields change; sample rate, channels and bitrate are stored without checks and only take
     * effect at the next prepareRecorder.
     */
    public int setAudioFormat(int audioFormat, int sampleRate, int channels, int audioBitrate) {
        int rst = 0;
        if (!(audioFormat > AUDIO_FORMAT_START && audioFormat < AUDIO_FORMAT_END)) {
            rst = -1;
            Log.e(TAG, "invalid audio format");
        } else {
            this.mAudioFormat = audioFormat;
            this.mChannels = channels;
            this.mSampleRate = sampleRate;
            this.mAudioBitrate = audioBitrate;
        }
        return rst;
    }

    public void setAudioRawDataListener(IPcmFrameListener listener) {
        mAudioDataListener = listener;
    }

    public void setInfoErrorListener(VideoRecordErrorListener listener) {
        mInfoErrorListener = listener;
    }

    //开启录制
    public boolean startRecord() {
        // A second call while recording returns true without rebuilding anything.
        if (isRecording) {
            Log.d(TAG, "AudioRecord has been started");
            return true;
        }
        //实例化MediaRecorder
        Log.d(TAG, "call");

        if (prepareRecorder()) {
            mMediaRecorder.startRecordVideo();
            // isRecording is set only after the encoder starts, so frames the capture callback
            // delivers before this point are dropped by its isRecording check.
            isRecording = true;
            record_start_time = System.currentTimeMillis();
            // This microsecond start time is the origin for every packet pts.
            record_start_time_us = Timestamp.getCurTimeInMicroSencods();
        } else {
            Log.e(TAG, "startRecord fail");
            return false;
        }
        return true;
    }
    //关闭录制
    public boolean stopRecord() {
        // Stopping when not recording still reports success.
        if (!isRecording){
            Log.d(TAG, "AudioRecord has been stopped");
        } else {
            Log.d(TAG, "stopRecord call");
            // isRecording stays true here; it is cleared and resources are released only when the
            // encoder later posts its completion or error event to the Handler.
            int ret = mMediaRecorder.stop(0);
            if (ret < 0) {
                Log.e(TAG, "MediaRecorder stop error");
                return false;
            }
        }
        return true;
    }

    public void pauseRecord(boolean isPaused){
        Log.d(TAG, "pauseRecord: " + isPaused);
        // While paused the callback drops frames, but pts still counts wall-clock time from
        // record_start_time_us, so frames after resuming carry timestamps that include the paused
        // interval.
        mIsPaused = isPaused;
    }

    public boolean getRecordState() {
        return isRecording;
    }
    // 录制准备工作
    private boolean prepareRecorder(){

        // Each start builds a fresh capture object and clears any pause left over from the
        // previous session.
        mIsPaused = false;
        mAudio = new AudioRecordWrapper();
        mAudio.setAudioInfoErrorListerner(new VideoRecordErrorListener() {
            @Override
            public void onVideoRecordError(int what, String msg) {
                Log.d(TAG, what + (msg != null ? msg : ""));
            }
        });

        mAudio.setAudioDataListener(new IPcmFrameListener() {
            @Override
            public void onGetPcmFrame(byte[] data, int size) {
                if (isRecording && !mIsPaused) {
                    mAudioPacket.data = data;
                    mAudioPacket.size = size;
                    // For example, a frame arriving 2.5 s after start gets pts 2,500,000.
                    mAudioPacket.pts = (Timestamp.getCurTimeInMicroSencods() - record_start_time_us);
                    int rst = mMediaRecorder.encoderAudio(mAudioPacket);
                    if (rst < 0) {
                        Log.e(TAG, "record_audio_data fail");
                    } else if (mAudioDataListener != null) {
                        mAudioDataListener.onGetPcmFrame(data,size);
                    }
                }
            }
        });

        // 1152 and 1024 are the standard samples per frame for MP3 and AAC; the same count goes to
        // the capture side here and to params.audio_frame_samples below.
        if (mAudioFormat == AUDIO_FORMAT_MP3) {
            mAudio.setFrameSamples(1152);
        } else if (mAudioFormat == AUDIO_FORMAT_AAC) {
            mAudio.setFrameSamples(1024);
        } else {
            Log.e(TAG, "invalid audio format");
            return false;
        }

        // Capture starts before mMediaRecorder is assigned; isRecording is still false at this
        // point, so the callback guard keeps early frames away from the encoder.
        mAudio.startRecord();

        mMediaRecorder = new FFmpegMediaRecordPolicy();
        mMediaRecorder.setHandler(myHandler);
        // 录制参数配置
        MediaNative.Parameters params = mMediaRecorder.getParameters();
        // A default path is written back into mOutputFile, so later sessions reuse that same file
        // unless setOutputFile is called.
        if (mOutputFile == null) {
            if (mAudioFormat == AUDIO_FORMAT_AAC) {
                mOutputFile = FileUtils.getFileDir() + File.separator + "test.aac";
            } else {
                mOutputFile = FileUtils.getFileDir() + File.separator + "test.mp3";
            }

        }
        params.filename = mOutputFile;
        params.enable_video = false;
        params.audio_bitrate = mAudioBitrate;
        params.audio_format = mAudioFormat;
        if (params.audio_format == AUDIO_FORMAT_MP3) {
            params.audio_frame_samples = 1152;
        } else if (params.audio_format == AUDIO_FORMAT_AAC) {
            params.audio_frame_samples = 1024;
        }

        params.audio_sample_rate = mSampleRate;
        params.audio_channels = mChannels;
        // Source channel count and sample rate come from the capture class, while target values
        // come from setAudioFormat, so the encoder receives both.
        params.src_audio_channels = AudioRecordWrapper.getChannels();
        params.src_audio_sample_rate = AudioRecordWrapper.getSampleRate();
        mMediaRecorder.setParameters(params);
        return true;
    }

    //释放MediaRecorder
    private void releaseRecorder() {
        // Each part is nulled after release, so repeated calls do nothing further.
        if (mAudio != null) {
            mAudio.stopRecord();
            mAudio = null;
        }
        if(mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    //如果遇到异常问题需要停止录制
    private VideoRecordErrorListener mrListener = new VideoRecordErrorListener() {

        @Override
        public void onVideoRecordError(int what, String msg) {
            // Code 4 arrives from the Handler after it has already released, so releaseRecorder's
            // null checks make this second release a no-op; every code, including 5 and 8, is then
            // forwarded to the user listener.
            switch (what) {

                case 4: // 录制完成
                    releaseRecorder();
                    isRecording = false;
                    break;
                default:
                    break;
            }
            if (mInfoErrorListener != null) {
                mInfoErrorListener.onVideoRecordError(what, msg);
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that constructed this AudioRecord.
     */
    private final Handler myHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * A weak reference lets the AudioRecord be collected while encoder messages are still
         * queued; such messages are then ignored.
         */
        private final WeakReference<AudioRecord> mr;

        public MyHandler(AudioRecord r) {
            mr = new WeakReference<AudioRecord>(r);
        }
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The event code is carried in the message Bundle under event_type, not in msg.what.
            int eventType = bundle.getInt("event_type");

            AudioRecord outer = mr.get();
            if (outer == null) {
                return;
            }
            switch (eventType) {
                //错误消息
                case 3000:
                    // An encoder error becomes listener code 5, with the encoder's ret_code in the
                    // text.
                    outer.isRecording = false;
                    outer.releaseRecorder();
                    int ret_code = bundle.getInt("ret_code");
                    outer.mrListener.onVideoRecordError(5,"ret: " + ret_code);
                    break;
                case 3001:
                    //录制完成
                    outer.isRecording = false;
                    outer.releaseRecorder();
                    outer.mrListener.onVideoRecordError(4,"");

                    break;
                case 3002:
                    //统计信息
                    String filePath = bundle.getString("statistics_content");
                    // The statistics string is passed through unchanged as listener code 8.
                    outer.mrListener.onVideoRecordError(8,filePath);

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
