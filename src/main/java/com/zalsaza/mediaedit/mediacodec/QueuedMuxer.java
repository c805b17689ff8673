package com.zalsaza.mediaedit.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Writes an edit job's video and audio into one MediaMuxer. Samples that come before both formats
 * are known are queued and written once the muxer has started; when both tracks have stopped, the
 * file is finished and the listener is told.
 */
@TargetApi(18)
public class QueuedMuxer {
    private static final String TAG = "QueuedMuxer";
    /**
     * The queue starts at 64 KiB and grows on demand.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    public enum SampleType {VIDEO, AUDIO}

    public interface Listener {
        /**
         * Both formats are known; the muxer starts after this returns.
         */
        void onDetermineOutputFormat();

        /**
         * The file is finished (success) or could not be written.
         */
        void onFinished(boolean success);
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
    private final boolean mHasAudio;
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

    /**
     * @param hasAudio false for a job whose output has no audio track
     */
    public QueuedMuxer(MediaMuxer muxer, boolean hasAudio, Listener listener) {
        mMuxer = muxer;
        mHasAudio = hasAudio;
        mListener = listener;
    }

    public synchronized void setOutputFormat(SampleType type, MediaFormat format) {
        if (type == SampleType.VIDEO) {
            mVideoFormat = format;
        } else {
            mAudioFormat = format;
        }
        // MediaMuxer needs every track added before start, so it waits for video, and for audio
        // when hasAudio is set. Once started, a later format call only records the format.
        if (mStarted || mVideoFormat == null || (mHasAudio && mAudioFormat == null)) {
            return;
        }
        if (mListener != null) {
            // Called while this object's lock is held.
            mListener.onDetermineOutputFormat();
        }
        mVideoTrackIndex = mMuxer.addTrack(mVideoFormat);
        if (mHasAudio) {
            mAudioTrackIndex = mMuxer.addTrack(mAudioFormat);
        }
        mMuxer.start();
        mStarted = true;
        // Queued samples are replayed in arrival order with offsets accumulated; for example,
        // sizes 100 and 40 are written from offsets 0 and 100.
        if (mByteBuffer != null) {
            mByteBuffer.flip();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int offset = 0;
            for (SampleInfo sampleInfo : mSampleInfoList) {
                bufferInfo.set(offset, sampleInfo.size, sampleInfo.presentationTimeUs, sampleInfo.flags);
                mMuxer.writeSampleData(trackIndex(sampleInfo.type), mByteBuffer, bufferInfo);
                offset += sampleInfo.size;
            }
        }
        // From here on, samples are written straight to the muxer.
        mSampleInfoList.clear();
        mByteBuffer = null;
    }

    /**
     * Empty samples (the end-of-stream marker) are not written.
     */
    public synchronized void writeSampleData(SampleType type, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Samples are dropped after finish, and audio samples are dropped when there is no audio
        // track.
        if (mFinished || bufferInfo.size <= 0 || (type == SampleType.AUDIO && !mHasAudio)) {
            return;
        }
        if (mStarted) {
            mMuxer.writeSampleData(trackIndex(type), byteBuf, bufferInfo);
            return;
        }
        // This changes the caller's buffer position and limit so that exactly this sample is
        // copied.
        byteBuf.limit(bufferInfo.offset + bufferInfo.size);
        byteBuf.position(bufferInfo.offset);
        if (mByteBuffer == null) {
            mByteBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
        }
        // The new size is the larger of double the capacity and the bytes needed. With capacity
        // 65536 and position 60000, a 10000-byte sample gives 131072; a 200000-byte sample gives
        // 260000.
        if (mByteBuffer.remaining() < bufferInfo.size) {
            ByteBuffer bigger = ByteBuffer.allocateDirect(Math.max(mByteBuffer.capacity() * 2,
                    mByteBuffer.position() + bufferInfo.size)).order(ByteOrder.nativeOrder());
            // flip exposes only the queued bytes, and bigger continues right after them.
            mByteBuffer.flip();
            bigger.put(mByteBuffer);
            mByteBuffer = bigger;
        }
        mByteBuffer.put(byteBuf);
        // The size is recorded so replay can find each sample's offset.
        mSampleInfoList.add(new SampleInfo(type, bufferInfo.size, bufferInfo));
    }

    /**
     * Marks a track as ended; the second one (or the video, without audio) finishes the file.
     */
    public synchronized void stop(SampleType type) {
        if (type == SampleType.VIDEO) {
            mVideoStopped = true;
        } else {
            mAudioStopped = true;
        }
        // A job stopped before the muxer started, because a format never arrived, is reported as
        // failed.
        if (mFinished || !mVideoStopped || (mHasAudio && !mAudioStopped)) {
            return;
        }
        finish(mStarted);
    }

    /**
     * Ends the file now, whatever the tracks' state; a file not yet started is reported as failed.
     */
    public synchronized void abort() {
        // The finished check means the listener hears onFinished only once.
        if (!mFinished) {
            finish(false);
        }
    }

    private void finish(boolean success) {
        // Set first, so samples arriving after this point are dropped even if stop throws.
        mFinished = true;
        try {
            if (mStarted) {
                mMuxer.stop();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "muxer stop failed", e);
            success = false;
        } finally {
            // release runs even when stop threw.
            mMuxer.release();
        }
        if (mListener != null) {
            mListener.onFinished(success);
        }
    }

    private int trackIndex(SampleType type) {
        return type == SampleType.VIDEO ? mVideoTrackIndex : mAudioTrackIndex;
    }
}
