package com.zalsaza.mediarecord.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.zalsaza.api.videorecord.IVideoRecordListener;
import com.zalsaza.mediarecord.SampleType;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Writes a recording's encoded video (and audio, when enabled) into a MediaMuxer. Samples that
 * arrive before every track's format is known are queued and written once the muxer starts. When
 * every track has stopped, the file is finished and the stop callback hears the result.
 */
@TargetApi(18)
public class QueuedMuxer {
    private static final String TAG = "QueuedMuxer";
    private static final int BUFFER_SIZE = 64 * 1024;

    public interface Listener {
        /**
         * Every track's format is known; the muxer starts after this returns.
         */
        void onDetermineOutputFormat();
    }

    private static class SampleInfo {
        final SampleType type;
        final int size;
        final long presentationTimeUs;
        final int flags;

        SampleInfo(SampleType type, int size, MediaCodec.BufferInfo info) {
            this.type = type;
            this.size = size;
            this.presentationTimeUs = info.presentationTimeUs;
            this.flags = info.flags;
        }
    }

    private final MediaMuxer mMuxer;
    private final Listener mListener;
    private boolean mEnableAudio;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;
    private ByteBuffer mByteBuffer;
    private final ArrayList<SampleInfo> mSampleInfoList = new ArrayList<SampleInfo>();
    private boolean mStarted = false;
    private boolean mVideoStopped = false;
    private boolean mAudioStopped = false;
    private boolean mFinished = false;
    private String mOutputVideoPath = null;
    private IVideoRecordListener mStopRecordCallBack = null;
    private IVideoRecordListener mProgressListener = null;

    public QueuedMuxer(MediaMuxer muxer, Listener listener, boolean enableAudio) {
        mMuxer = muxer;
        mListener = listener;
        mEnableAudio = enableAudio;
    }

    public void setOutputVideoPath(String path) {
        mOutputVideoPath = path;
    }

    public synchronized void setEnableAudioRecord(boolean enable) {
        mEnableAudio = enable;
    }

    public void setStopRecordCallBack(IVideoRecordListener listener) {
        mStopRecordCallBack = listener;
    }

    public void setRecordProgressListener(IVideoRecordListener listener) {
        mProgressListener = listener;
    }

    public synchronized void setOutputFormat(SampleType type, MediaFormat format) {
        if (type == SampleType.VIDEO) {
            mVideoFormat = format;
        } else {
            mAudioFormat = format;
        }
        onSetOutputFormat();
    }

    private void onSetOutputFormat() {
        if (mStarted || mVideoFormat == null || (mEnableAudio && mAudioFormat == null)) {
            return;
        }
        if (mListener != null) {
            mListener.onDetermineOutputFormat();
        }
        mVideoTrackIndex = mMuxer.addTrack(mVideoFormat);
        if (mEnableAudio) {
            mAudioTrackIndex = mMuxer.addTrack(mAudioFormat);
        }
        mMuxer.start();
        mStarted = true;

        if (mByteBuffer == null) {
            mByteBuffer = ByteBuffer.allocate(0);
        }
        mByteBuffer.flip();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int offset = 0;
        for (SampleInfo sampleInfo : mSampleInfoList) {
            bufferInfo.set(offset, sampleInfo.size, sampleInfo.presentationTimeUs, sampleInfo.flags);
            mMuxer.writeSampleData(getTrackIndexForSampleType(sampleInfo.type), mByteBuffer, bufferInfo);
            offset += sampleInfo.size;
        }
        mSampleInfoList.clear();
        mByteBuffer = null;
    }

    public synchronized void writeSampleData(SampleType type, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (mFinished || (type == SampleType.AUDIO && !mEnableAudio)) {
            return;
        }
        if (mStarted) {
            mMuxer.writeSampleData(getTrackIndexForSampleType(type), byteBuf, bufferInfo);
            if (type == SampleType.VIDEO && mProgressListener != null) {
                mProgressListener.onProgress(bufferInfo.presentationTimeUs / 1000000f);
            }
            return;
        }
        byteBuf.limit(bufferInfo.offset + bufferInfo.size);
        byteBuf.position(bufferInfo.offset);
        if (mByteBuffer == null) {
            mByteBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
        }
        if (mByteBuffer.remaining() < bufferInfo.size) {
            ByteBuffer bigger = ByteBuffer.allocateDirect(Math.max(mByteBuffer.capacity() * 2,
                    mByteBuffer.position() + bufferInfo.size)).order(ByteOrder.nativeOrder());
            mByteBuffer.flip();
            bigger.put(mByteBuffer);
            mByteBuffer = bigger;
        }
        mByteBuffer.put(byteBuf);
        mSampleInfoList.add(new SampleInfo(type, bufferInfo.size, bufferInfo));
    }

    /**
     * Marks a track as ended. Once every track has ended, the file is finished; a recording that
     * never got its formats leaves no file and is reported as failed.
     */
    public synchronized void stop(SampleType type) {
        if (type == SampleType.VIDEO) {
            mVideoStopped = true;
        } else {
            mAudioStopped = true;
        }
        if (mFinished || !mVideoStopped || (mEnableAudio && !mAudioStopped)) {
            return;
        }
        mFinished = true;
        boolean success = mStarted;
        try {
            if (mStarted) {
                mMuxer.stop();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "muxer stop failed", e);
            success = false;
        } finally {
            mMuxer.release();
        }
        if (!success && mOutputVideoPath != null) {
            new File(mOutputVideoPath).delete();
        }
        if (mStopRecordCallBack != null) {
            mStopRecordCallBack.onStop(success);
        }
    }

    private int getTrackIndexForSampleType(SampleType type) {
        return type == SampleType.VIDEO ? mVideoTrackIndex : mAudioTrackIndex;
    }
}
