/*
 * Encodes video frames drawn onto a codec input surface and passes the compressed output to a
 * shared QueuedMuxer as the VIDEO sample type. Callers run init, take the input surface, then call
 * start, which launches a background task that keeps draining the encoder until an end-of-stream
 * buffer appears and then stops the muxer's video track. Recording ends by signalling end of input
 * on the surface, which later yields that end-of-stream buffer. The codec's reported output format
 * is stored and given to the muxer before any sample is written.
 */
package com.zalsaza.mediarecord.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.zalsaza.mediacodec.compat.MediaCodecBufferCompatWrapper;
import com.zalsaza.mediarecord.SampleType;
import com.zalsaza.utils.ExecutorUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediacodecVideoEncoder
{
    private static String TAG = MediacodecVideoEncoder.class.getSimpleName();

    private QueuedMuxer mMuxer;
    private MediaFormat mActualOutputFormat;
    private final MediaFormat mOutputFormat;
    private boolean mIsEncoderEOS = false;
    private MediaCodec mEncoder;
    private Surface mInputSurface;

    MediaCodecBufferCompatWrapper mEncoderBuffers;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    public MediacodecVideoEncoder(QueuedMuxer muxer, MediaFormat outputFormat)
    {
        mMuxer = muxer;
        mOutputFormat = outputFormat;
    }

    public void init()
    {
        try
        {
            // The MIME type in the requested format selects the encoder, and a failure to create
            // one is rethrown unchecked with only its message.
            mEncoder = MediaCodec.createEncoderByType(mOutputFormat.getString(MediaFormat.KEY_MIME));
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.getMessage());
        }

        mEncoder.configure(mOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The surface must be created after configure and before start, so it exists once init
        // returns.
        mInputSurface = mEncoder.createInputSurface();
    }

    public void start()
    {
        mEncoder.start();
        // Output buffers are wrapped only after the codec starts, and drainEncoder replaces this
        // wrapper on INFO_OUTPUT_BUFFERS_CHANGED.
        mEncoderBuffers = new MediaCodecBufferCompatWrapper(mEncoder);

        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                // The inner loop drains while results are nonzero, and the outer loop retries
                // after a 0; with a zero dequeue timeout this polls without waiting.
                while (!mIsEncoderEOS)
                {
                    while (drainEncoder() != 0);
                }

                if (mIsEncoderEOS)
                {
                    mMuxer.stop(SampleType.VIDEO);
                }
            }
        });
    }

    public Surface getInputSurface()
    {
        return mInputSurface;
    }

    // Returns 0 when nothing was drained, 1 when a state change or config buffer
    // was handled, and 2 when a sample was consumed or end of stream was reached.
    public int drainEncoder()
    {
        if (mIsEncoderEOS)
            return 0;

        int result = 0;
        // A zero timeout makes the call return INFO_TRY_AGAIN_LATER at once when no output is
        // ready.
        int outBufId = mEncoder.dequeueOutputBuffer(mBufferInfo, 0 /* timeoutUs */);
        switch (outBufId) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // The muxer track is set up from the first format, so a second change is fatal.
                if (mActualOutputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                mActualOutputFormat = mEncoder.getOutputFormat();
                if (mActualOutputFormat == null) {
                    throw new RuntimeException("Could not determine actual output format.");
                }
                mMuxer.setOutputFormat(SampleType.VIDEO, mActualOutputFormat);
                result = 1;
                break;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                mEncoderBuffers = new MediaCodecBufferCompatWrapper(mEncoder);
                result = 1;
                break;
            default:
                // Data cannot be written before the muxer has a format for the video track.
                if (mActualOutputFormat == null) {
                    throw new RuntimeException("Could not determine actual output format.");
                }

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mIsEncoderEOS = true;
                    // Size, offset and time are cleared but the flags are kept; the end-of-stream
                    // buffer is never written.
                    mBufferInfo.set(0, 0, 0, mBufferInfo.flags);
                    mEncoder.releaseOutputBuffer(outBufId, false);
                    result = 2;
                    break;
                }

                // Codec config buffers are released without being written as samples.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mEncoder.releaseOutputBuffer(outBufId, false);
                    result = 1;
                    break;
                }

                ByteBuffer encodedData = mEncoderBuffers.getOutputBuffer(outBufId);
                mMuxer.writeSampleData(SampleType.VIDEO, encodedData, mBufferInfo);
                mEncoder.releaseOutputBuffer(outBufId, false);
                result = 2;
                break;
        }

        return result;
    }


    public void release()
    {
        if (mEncoder != null)
        {
            mEncoder.release();
            mEncoder = null;
        }
        // Call this only after the drain task has finished, since its loop uses mEncoder and
        // mMuxer.
        mMuxer = null;
        mEncoderBuffers = null;
    }

    public MediaFormat getDeterminedFormat()
    {
        // This stays null until the output-format-changed event has been handled.
        return mActualOutputFormat;
    }

    public void signalEndOfInputStream()
    {
        mEncoder.signalEndOfInputStream();
    }

    public void stopVideoRecord()
    {
        // The muxer is not stopped here; the background task stops it once the end-of-stream
        // buffer drains.
        signalEndOfInputStream();
    }
}
