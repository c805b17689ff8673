/*
 * Captures mono 16-bit PCM at 44100 Hz on a dedicated urgent-audio-priority thread and hands each
 * frame it reads to an IPcmFrameListener. startRecord sets the capture flags and starts
 * AudioThread, which builds the AudioRecord and reads frames in a loop until stopRecord or release
 * clears the flags, then stops and releases the recorder. Reads go through a direct ByteBuffer
 * when MediaRecordFactory.isHWCodec() is true and through a byte array otherwise. release blocks
 * until the thread sets the static mIsQuit flag, or until five seconds pass, before freeing the
 * recorder.
 */
package com.zalsaza.mediarecord.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.mediarecord.MediaRecordFactory;
import com.zalsaza.statistics.DebugConfig;
import com.zalsaza.utils.LogUtil;
import com.zalsaza.utils.Timestamp;

import java.nio.ByteBuffer;

public class AudioRecordWrapper {
    private String TAG = AudioRecordWrapper.class.getSimpleName();
    /**
     * 音频捕获引用

     */
    private AudioRecord mAudioRecord = null;
    /**
     * 录音错误回调接口

     */
    private VideoRecordErrorListener mInfoErrorListener = null;
    /**
     * 音频数据接口

     */
    private IPcmFrameListener mAudioDataListener = null;
    /**
     * 帧数据大小

     */
    private int mFrameSize;
    /**
     * 是否是debug模式
     */
    private boolean DEBUG = DebugConfig.DEBUG_Mediacodec;
    /**
     * 采样率

     */
    private static int SAMPLE_RATE = 44100;

    /**
     * Enters only the frame-size arithmetic, while the recorder is opened with CHANNEL_IN_MONO
     * regardless.
     */
    private static int mChannels = 1;

    /**
     * Counts successful reads on the hardware-codec path; it is static, so it accumulates across
     * instances and nothing here resets it.
     */
    public static int mHWAudioPktRecvCnt = 0;
    /**
     * 每帧采样数

     */
    private int mFrameSamples;
    /**
     * 是否是退出状态

     */
    private static boolean mIsQuit = false;
    /**
     * Multiplied by the frame samples, this gives the starting recorder buffer size in
     * createAudioRecord.
     */
    public static final int FRAMES_PER_BUFFER = 25;
    /**
     * On the hardware path this also serves as the byte capacity of the direct buffer and as the
     * read size.
     */
    public static final int SAMPLES_PER_FRAME = 1024; // AAC
    /**
     * 操作锁
     */
    protected final Object mSync = new Object();
    /**
     * Non-null while a capture thread is owned; release clears it so the next startRecord starts a
     * new thread.
     */
    private AudioThread mAudioThread = null;
    /**
     * 是否正在捕获的标志

     */
    boolean mIsCapturing;
    /**
     * 是否请求停止

     */
    private boolean mRequestStop;
    /**
     * 当前最小缓冲长度
     */
    private int mMinBufferSize;

    public AudioRecordWrapper() {
        mIsCapturing = false;
        mAudioThread = null;
    }

    public void setFrameSamples(int samples) {
        mFrameSamples = samples;
    }

    public static int getSampleRate() {
        return SAMPLE_RATE;
    }

    public static int getChannels() {
        return mChannels;
    }

    public void setAudioDataListener(IPcmFrameListener encoder) {
        mAudioDataListener = encoder;
    }

    public void setAudioInfoErrorListerner(VideoRecordErrorListener listener) {
        mInfoErrorListener = listener;
    }

    /**
     * Runs on the capture thread, so setFrameSamples must have run before startRecord. With zero
     * frame samples the rounding step below would divide by zero.
     */
    public boolean createAudioRecord() {
        // 音频初始化
        mMinBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        boolean ret = false;
        if (AudioRecord.ERROR_BAD_VALUE == mMinBufferSize) {
            if (mInfoErrorListener != null) {
                mInfoErrorListener.onVideoRecordError(1, null);
            }
            LogUtil.e("audio record min buffer alloc fail");
        } else {
            // 缓冲大小不小于帧缓冲大小
            mFrameSize = mFrameSamples * mChannels * 2;
            int buffer_size = FRAMES_PER_BUFFER * mFrameSamples;
            // With 1024 samples, mono and 16-bit, mFrameSize is 2048 bytes. A system minimum of
            // 2048 or less is raised to 4096, which keeps the minimum strictly larger than one
            // frame, so the software-path array always holds a full read.
            if (mFrameSize >= mMinBufferSize)
                mMinBufferSize = 2 * mFrameSize;

            // Example: a minimum of 30000 exceeds 25600 (25 × 1024), so the size becomes ((30000 /
            // 1024) + 1) × 1024 × 2 = 30 × 2048 = 61440.
            if (buffer_size < mMinBufferSize)
                buffer_size = ((mMinBufferSize / mFrameSamples) + 1) * mFrameSamples * 2;
            LogUtil.d(TAG, "mSampleRate: " + SAMPLE_RATE + " mMinBufferSize: " + mMinBufferSize + " mFrameSamples [" + mFrameSamples + "] mFrameSize[" + mFrameSize + "] buffer_size[" + buffer_size + "]");
            mAudioRecord = AudioRecorderCreator.create(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, buffer_size);
            if (mAudioRecord == null) {
                LogUtil.e("create AudioRecord fail");
                if (mInfoErrorListener != null) {
                    mInfoErrorListener.onVideoRecordError(2, null);
                }
            } else {
                LogUtil.d("create AudioRecord ok");
                ret = true;
            }
        }
        return ret;
    }

    /**
     * audio和media codec一个大小，音频用ByteBuffer，ffmpeg用byte数组
     *
     * @param buffers audio数据
     */
    void processFFmpeg(byte[] buffers) {
        if (buffers != null) {
            // Reads at most one frame of bytes into an array sized to mMinBufferSize, which is
            // always larger than a frame; zero or negative results are dropped without a callback.
            final int len = mAudioRecord.read(buffers, 0, mFrameSize);
            if (len > 0 && (mAudioDataListener != null))
                mAudioDataListener.onGetPcmFrame(buffers, len);
        } else {
            LogUtil.w("audio sample buffer null");
        }
    }

    /**
     * audio和media codec一个大小，音频用ByteBuffer，ffmpeg用byte数组
     *
     * @param audiobuf audio数据缓冲
     */
    void processMediaCodec(ByteBuffer audiobuf) {

        if (audiobuf != null) {
            // clear resets position and limit, so each read starts at the beginning of the reused
            // direct buffer.
            audiobuf.clear();
            // Reads up to 1024 bytes, the buffer's full capacity, which is 512 mono 16-bit
            // samples.
            final int readBytes = mAudioRecord.read(audiobuf, SAMPLES_PER_FRAME);
            if (readBytes > 0) {
                mHWAudioPktRecvCnt++;
                // AudioRecord.read does not move the buffer position, so it is set to readBytes
                // and flipped, leaving exactly the bytes read to copy into a fresh array for the
                // listener.
                audiobuf.position(readBytes);
                audiobuf.flip();
                byte []buf = new byte[audiobuf.remaining()];
                audiobuf.get(buf);
                mAudioDataListener.onGetPcmFrame(buf, readBytes);
            }
        } else {
            LogUtil.w("audio sample buffer null");
        }
    }


    public void releaseSystemAudioRecord() {
        try {
            // Once the capture thread has released the recorder, its state is no longer
            // initialized, so this branch is skipped and the else branch only logs in debug mode.
            if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            } else {
                if (DEBUG) {
                    LogUtil.w(TAG, "release audiorecord fail");
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录音

     */
    public boolean startRecord() {
        // The lock covers only the thread check and start; stopRecord and release set the flags
        // without it.
        synchronized (mSync) {

            mIsQuit = false;
            mIsCapturing = true;
            mRequestStop = false;
            // Starts a thread only when none is owned, so release must have cleared mAudioThread
            // before a new capture run can begin after a stop.
            if (mAudioThread == null) {
                mAudioThread = new AudioThread();
                mAudioThread.start();
            }
        }
        // Always true, because recorder setup failures are reported later, from the thread,
        // through the error listener.
        return true;
    }

    /**
     * 音频捕获是否仍在处理阶段
     */
    public boolean isAudioCapturing() {
        return !mRequestStop && mIsCapturing;
    }

    /**
     * 停止录音

     */
    public void stopRecord() {
        LogUtil.d("stopRecord");
        // Only the flags are set here. The capture loop sees them on its next check, after its
        // current blocking read returns, and then stops the recorder.
        mRequestStop = true;
        mIsCapturing = false;
    }

    /**
     * 音频采集线程
     */
    private class AudioThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // The recorder is created here on the capture thread, not in startRecord.
            if (createAudioRecord()) {
                try {
                    // If a stop was requested before setup finished, the recorder is released
                    // without recording.
                    if (mIsCapturing) {
                        byte[] buffers = null;
                        ByteBuffer audiobuf = null;
                        // The same factory check is repeated for every frame inside the loop, and
                        // only the buffer matching its result is allocated.
                        if (MediaRecordFactory.isHWCodec()) {
                            audiobuf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
                        } else {
                            buffers = new byte[mMinBufferSize];
                        }
                        try {
                            mAudioRecord.startRecording();
                        } catch (IllegalStateException e) {
                            // A failed startRecording is only logged; the loop still runs and
                            // reads from the recorder.
                            e.printStackTrace();
                        }
                        try {
                            for (; mIsCapturing && !mRequestStop; ) {
                                if (MediaRecordFactory.isHWCodec())
                                    processMediaCodec(audiobuf);
                                else
                                    processFFmpeg(buffers);
                            }
                        } finally {
                            // The recorder is stopped even when a read or a listener call throws.
                            mAudioRecord.stop();
                        }

                        if (MediaRecordFactory.isHWCodec())
                            audiobuf = null;
                    }
                } finally {
                    // If an exception escapes these blocks, mIsQuit is never set, and release then
                    // waits out its five-second limit.
                    mAudioRecord.release();
                }
            } else {
                LogUtil.e("create audio source fail");
            }
            // Tells release that the thread is done. The flag is static, so every instance shares
            // it.
            mIsQuit = true;
            LogUtil.d(TAG, "AudioThread:finished");
        }
    }

    /**
     * 结束所有的线程,release资源
     */
    public void release() {
        LogUtil.d("release AudioCaptureWrapper ");
        mRequestStop = true;
        mIsCapturing = false;
        long exit_time = Timestamp.getCurTimeInMillSencods();

        // Busy-waits without sleeping until the thread sets mIsQuit; after 5000 ms it forces the
        // flag and goes on even if the thread is still running.
        for (boolean flag = true; flag; ) {
            if ((Timestamp.getCurTimeInMillSencods() - exit_time) > 5000l) {
                mIsQuit = true;
                LogUtil.w(TAG, "force to release render worker");
            }
            if (mIsQuit) {
                if (DEBUG) {
                    exit_time = Timestamp.getCurTimeInMillSencods() - exit_time;
                    LogUtil.d(TAG, "wait for [" + exit_time + "] millseconds for audio record");
                }
                flag = false;
                releaseSystemAudioRecord();
                // Clearing the thread lets the next startRecord create a new one.
                mAudioThread = null;
            }
        }
        // This leaves mRequestStop false, so after release isAudioCapturing depends only on
        // mIsCapturing.
        mIsCapturing = false;
        mRequestStop = false;
    }
}
