package com.zalsaza.mediaedit.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.zalsaza.mediacodec.compat.MediaCodecBufferCompatWrapper;
import com.zalsaza.mediacodec.utils.H264SurfaceEncoderUtils;

import java.io.IOException;

/**
 * Encodes frames drawn onto its input surface and hands them to a QueuedMuxer. Call order is init,
 * start, draw and drain, signalEndOfInputStream, release.
 */
@SuppressWarnings("deprecation")
@TargetApi(18)
public class MediacodecVideoEncoder {

    /**
     * Values returned by drainEncoder.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    Surface mInputSurface;
    MediaCodecBufferCompatWrapper mEncoderBuffers;
    private final MediaFormat mOutputFormat;
    private MediaCodec mEncoder;
    private boolean mEncoderStarted;
    private QueuedMuxer mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private boolean mIsEncoderEOS;
    private MediaFormat mActualOutputFormat;
    // Used for feeding muxer with frame time.
    private long mWrittenPresentationTimeUs;

    /**
     * Create a new VideoEncoder.
     *
     * @param muxer        the {@link QueuedMuxer} that the encoder should feed
     * @param outputFormat the {@link MediaFormat} used to configure the {@link MediaCodec}
     */
    public MediacodecVideoEncoder(QueuedMuxer muxer, MediaFormat outputFormat) {
        mMuxer = muxer;
        mOutputFormat = outputFormat;
    }

    public void init() {
        try {
            mEncoder = MediaCodec.createByCodecName(H264SurfaceEncoderUtils.getCodecName());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mEncoder.configure(mOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only after configure and before start.
        mInputSurface = mEncoder.createInputSurface();
    }

    public void start() {
        mEncoder.start();
        mEncoderStarted = true;
        // Codec buffers exist only after start, so the wrapper is built here.
        mEncoderBuffers = new MediaCodecBufferCompatWrapper(mEncoder);
    }

    /**
     * Returns the encoder's input surface.
     */
    public Surface getSurface() {
        return mInputSurface;
    }

    /**
     * Takes at most one pending output from the encoder and forwards encoded
     * samples to the muxer.
     *
     * @return 0 if nothing was available, 1 if the caller should retry right away,
     * 2 if a buffer was consumed.
     */
    public int drainEncoder(long timeoutUs) {
        if (mIsEncoderEOS) return DRAIN_STATE_NONE;

        int result = mEncoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                // no output available yet
                return DRAIN_STATE_NONE;

            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                // not expected for an encoder
                mEncoderBuffers = new MediaCodecBufferCompatWrapper(mEncoder);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;

            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // should happen before receiving buffers, and should only happen once
                if (mActualOutputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                // The muxer receives the format exactly once, before any sample; a second change
                // throws.
                mActualOutputFormat = mEncoder.getOutputFormat();

                mMuxer.setOutputFormat(QueuedMuxer.SampleType.VIDEO, mActualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;

            default:
                break;
        }

        // The output format must be known before any buffer arrives.
        if (mActualOutputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }

        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            // Reached EOS
            mIsEncoderEOS = true;
            // The end-of-stream buffer is not written. Its size and time are zeroed, but its flags
            // are kept.
            mBufferInfo.set(0, 0, 0, mBufferInfo.flags);
            mEncoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_CONSUMED;
        }

        // Config data is not written as a sample; the muxer already holds the format from the
        // format-change event.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Ignore codec config buffers.
            mEncoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        mMuxer.writeSampleData(QueuedMuxer.SampleType.VIDEO, mEncoderBuffers.getOutputBuffer(result), mBufferInfo);
        // Only real samples update this time. Config and end-of-stream buffers leave it unchanged.
        mWrittenPresentationTimeUs = mBufferInfo.presentationTimeUs;

        // The bytes belong to the codec, so the buffer is released only after writeSampleData
        // returns.
        mEncoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

    private void printOputputFormat(MediaFormat format) {
        String logInfo = "";
        String mime = format.getString(MediaFormat.KEY_MIME);
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);

        logInfo += " , mime:" + mime + " ,width:" + width + " , height:" + height;
        Log.e("dzhj", logInfo);
    }

    /**
     * Returns the presentation time (in microseconds) of the sample most
     * recently written to the muxer, or 0 if none has been written.
     */
    public long getWrittenPresentationTimeUs() {
        return mWrittenPresentationTimeUs;
    }

    public boolean isFinished() {
        return mIsEncoderEOS;
    }

    /**
     * Notifies the encoder that the stream has ended.
     * <p>
     * <p>Should be called before draining the last buffer.
     */
    public void signalEndOfInputStream() {
        // After this, drainEncoder eventually sees a buffer flagged end of stream and isFinished
        // turns true.
        mEncoder.signalEndOfInputStream();
    }

    public void release() {
        if (mEncoder != null) {
            if (mEncoderStarted) mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }

        mMuxer = null;

        mEncoderBuffers = null;

        mInputSurface = null;
    }

    /**
     * Null until the encoder reports its output format.
     */
    public MediaFormat getDeterminedFormat() {
        return mActualOutputFormat;
    }
}
