/*
 * Decodes one video track from a media file into an OutputSurface. The MediaExtractor supplies
 * compressed samples to a MediaCodec decoder chosen by name, and the decoder renders each frame to
 * the surface, where it is read as a texture. A caller constructs the object, which starts the
 * decoder, then calls init() to select the track. It then repeatedly calls stepPipeline(), reads
 * getTextureId() and getPts() once a frame is available, and calls setFrameUnAvailable() before
 * asking for the next frame. isFinished() turns true after the decoder's end-of-stream output, and
 * release() frees the codec, surface and extractor in that order.
 */
package com.zalsaza.mediaedit.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.ParcelFileDescriptor;

import com.zalsaza.mediacodec.compat.MediaCodecBufferCompatWrapper;
import com.zalsaza.mediacodec.utils.H264DecoderUtils;
import com.zalsaza.mediaedit.blend.OutputSurface;
import com.zalsaza.mediaedit.utils.MediaExtractorUtils;
import com.zalsaza.statistics.videoeffect.HiidoStatistics;

import java.io.File;
import java.io.IOException;

@TargetApi(16)
public class MediacodecVideoDecoder {
    public static final int OUTPUT_QUEUE_MAX_SIZE = 4;

    /**
     * drainExtractor returns only NONE or CONSUMED, while drainDecoder can return any of the
     * three, and stepPipeline counts only CONSUMED from the decoder as progress.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    private MediaExtractor mExtractor;
    private int mTrackIndex;
    private MediaFormat mInputFormat;
    private MediaFormat mActualOutputFormat;

    private MediaCodec mDecoder;
    private OutputSurface mOutputSurface;
    private MediaCodecBufferCompatWrapper mInputBufferWrapper;

    /**
     * Reused for every dequeueOutputBuffer, so after a render it holds the timestamp that getPts
     * reports.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private boolean mIsExtractorEOS;
    private boolean mIsDecoderEOS;
    /**
     * Lets release() call stop() only on a codec that was started.
     */
    private boolean mDecoderStarted;

    private HiidoStatistics mHiidoStatistics = null;

    /**
     * Uses a caller-supplied extractor; the track is still selected only by init().
     */
    MediacodecVideoDecoder(MediaExtractor extractor, int trackIndex) {
        mExtractor = extractor;
        mTrackIndex = trackIndex;
        mIsDecoderEOS = false;
        mInputFormat = mExtractor.getTrackFormat(mTrackIndex);

        try {
            // IOException from codec creation is rethrown unchecked, so construction either yields
            // a running decoder or throws.
            mDecoder = MediaCodec.createByCodecName(H264DecoderUtils.getCodecName());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        mOutputSurface = new OutputSurface();
        // Passing the surface makes the decoder render frames into it instead of returning pixel
        // bytes; flags 0 configures a decoder.
        mDecoder.configure(mInputFormat, mOutputSurface.getSurface(), null, 0);
        mDecoder.start();
        mDecoderStarted = true;

        // Built after start(), because the codec's buffers are only available once it is running.
        mInputBufferWrapper = new MediaCodecBufferCompatWrapper(mDecoder);

    }


    public MediacodecVideoDecoder(String path) {
        mExtractor = new MediaExtractor();
        try {
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                mExtractor.setDataSource(parcelFileDescriptor.getFileDescriptor());
            } finally {
                // MediaExtractor lets the caller close the descriptor as soon as setDataSource
                // returns.
                parcelFileDescriptor.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mTrackIndex = MediaExtractorUtils.getFirstVideoTrack(mExtractor);

        mIsDecoderEOS = false;
        mInputFormat = mExtractor.getTrackFormat(mTrackIndex);

        try {
            mDecoder = MediaCodec.createByCodecName(H264DecoderUtils.getCodecName());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        mOutputSurface = new OutputSurface();
        mDecoder.configure(mInputFormat, mOutputSurface.getSurface(), null, 0);
        mDecoder.start();
        mDecoderStarted = true;

        mInputBufferWrapper = new MediaCodecBufferCompatWrapper(mDecoder);

    }


    /**
     * Must run before stepPipeline; with no selected track the extractor offers no samples and the
     * first feed would signal end of stream.
     */
    public void init() {
        mExtractor.selectTrack(mTrackIndex);
    }

    public MediaFormat getInputFormat() {
        return mInputFormat;
    }

    /**
     * Returns true without doing anything while the surface still holds an unconsumed frame.
     * Otherwise it queues samples until no input buffer is free, then takes at most one output.
     * For example, a format-change event makes it return false even though the stream is not over.
     */
    public boolean stepPipeline() {
        boolean busy = true;

        if (!mOutputSurface.getFrameAvailable()) {
            while (drainExtractor(0) != DRAIN_STATE_NONE) ;
            boolean decoder = (drainDecoder(0) == DRAIN_STATE_CONSUMED);
            busy = decoder;
        }

        return busy;
    }

    private int drainExtractor(long timeoutUs) {
        // Once end of stream has been queued, nothing more may be fed.
        if (mIsExtractorEOS) return DRAIN_STATE_NONE;

        int trackIndex = mExtractor.getSampleTrackIndex();
        // Returns without advancing, so the extractor stays on that sample.
        if (trackIndex >= 0 && trackIndex != mTrackIndex) {
            //当前track为audio track
            return DRAIN_STATE_NONE;
        }

        // A timeout of 0 makes this non-blocking, and a negative result means no input buffer is
        // free right now.
        final int result = mDecoder.dequeueInputBuffer(timeoutUs);
        if (result < 0) return DRAIN_STATE_NONE;

        // A negative track index means the extractor is out of samples. An empty buffer flagged
        // end of stream is queued so the decoder later emits its own end-of-stream output.
        if (trackIndex < 0) {
            mIsExtractorEOS = true;
            mDecoder.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }

        final int sampleSize = mExtractor.readSampleData(mInputBufferWrapper.getInputBuffer(result), 0);
        final boolean isKeyFrame = (mExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        // The extractor's timestamp travels through the codec into mBufferInfo and so becomes
        // getPts().
        mDecoder.queueInputBuffer(result, 0, sampleSize, mExtractor.getSampleTime(), isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        // Advances only after the sample is queued, so a sample is never skipped when no buffer is
        // free.
        mExtractor.advance();
        return DRAIN_STATE_CONSUMED;
    }

    private int drainDecoder(long timeoutUs) {
        if (mIsDecoderEOS) return DRAIN_STATE_NONE;
        final int result = mDecoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // Keeps the real output format. When statistics are attached, its color format is
                // reported.
                mActualOutputFormat = mDecoder.getOutputFormat();
                if (mHiidoStatistics != null) {
                    int colorFormat = mActualOutputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    mHiidoStatistics.saveDecodeColorFormat(colorFormat);
                }
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            default:
                break;
        }

        // The end-of-stream buffer carries no picture, so its size is forced to 0 and it is
        // released without rendering.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            mIsDecoderEOS = true;
            mBufferInfo.size = 0;
        }

        final boolean doRender = (mBufferInfo.size > 0);

        // Passing true sends the frame to the surface, while false just returns the buffer to the
        // codec.
        mDecoder.releaseOutputBuffer(result, doRender);

        if (doRender) {
            // Waits only for frames that were actually sent to the surface.
            mOutputSurface.awaitNewImage();
        }
        return DRAIN_STATE_CONSUMED;
    }

    public int getTextureId() {
        return mOutputSurface.getTextureId();
    }

    public long getPts() {
        return mBufferInfo.presentationTimeUs;
    }


    /**
     * Turns true when the decoder's end-of-stream output arrives, not when the extractor runs out.
     */
    public boolean isFinished() {
        return mIsDecoderEOS;
    }

    /**
     * Re-enables stepPipeline, which does nothing while a frame is marked available.
     */
    public void setFrameUnAvailable() {
        mOutputSurface.setFrameUnAvailable();
    }

    public void setHiidoStatistics(HiidoStatistics hiidoStatistics) {
        mHiidoStatistics = hiidoStatistics;
    }

    /**
     * The codec is stopped and released before the surface it renders into, and each field is
     * nulled so a repeated call skips it.
     */
    public void release() {
        if (mDecoder != null) {
            if (mDecoderStarted) mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
        }

        if (mOutputSurface != null) {
            mOutputSurface.release();
            mOutputSurface = null;
        }

        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }

        mInputBufferWrapper = null;
        mInputFormat = null;
    }
}
