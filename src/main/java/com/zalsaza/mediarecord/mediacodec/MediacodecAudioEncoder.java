/*
 * Wraps an Android MediaCodec AAC encoder that takes raw audio packets and hands encoded frames to
 * a QueuedMuxer. The call order is: init() creates, configures and starts the codec, and start()
 * marks it started. Each pushToEncoder() call queues one input buffer and then drains every ready
 * output buffer. The first output-format change sets the muxer's audio format, and later data
 * buffers are written with timestamps that never go backwards. stopAudioRecord() runs on a
 * background executor: it signals end of stream, drains until the EOS flag is seen, then stops and
 * releases. mBufferInfo, mEncoderBuffers, mActualOutputFormat and mIsEncoderEOS are shared between
 * these paths.
 */
package com.zalsaza.mediarecord.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import com.zalsaza.mediacodec.compat.MediaCodecBufferCompatWrapper;
import com.zalsaza.mediarecord.AudioPacket;
import com.zalsaza.mediarecord.SampleType;
import com.zalsaza.statistics.DebugConfig;
import com.zalsaza.utils.ExecutorUtils;
import com.zalsaza.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(16)
public class MediacodecAudioEncoder {
    private static final boolean DEBUG = DebugConfig.DEBUG_MediacodecAudioEncoder;
    private static String TAG = MediacodecAudioEncoder.class.getSimpleName();

    /**
     * Static counter shared by all instances, incremented once per audio packet handed to
     * encodeAudioFrame; MediacodecMediaRecordPolicy.stopRecord resets it to 0.
     */
    public static int mHWEncPktCnt = 0;

    private static final String MIME_TYPE = "audio/mp4a-latm";  // AAC Low Overhead Audio Transport Multiplex
    private static final int DEFAULT_SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private final MediaFormat mOutputFormat;
    private MediaCodec mEncoder;
    private MediaFormat mActualOutputFormat;

    private MediaCodecBufferCompatWrapper mEncoderBuffers;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private boolean mIsEncoderEOS;
    private boolean mEncoderStarted;
    private QueuedMuxer mQMuxer;
    private long mWrittenPresentationTimeUs;
    private long mPrevOutputPTSUs = 0;
    private static final boolean DEBUG_PTS = false;
    boolean bRequestStop = false;

    /**
     * Constructor
     * @param mux
     */
    public MediacodecAudioEncoder(QueuedMuxer mux, final MediaFormat fmt) {
        mOutputFormat = fmt;
        mQMuxer = mux;
    }


    /**
     * Walks the platform codec list in order and returns the first encoder whose supported types
     * match mimeType ignoring case, or null when none does.
     */
    private static final MediaCodecInfo selectAudioCodec(final String mimeType) {
        if(DEBUG) Log.v(TAG, "selectAudioCodec:");

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            // skip decoders
            if (!codecInfo.isEncoder()) {
                continue;
            }

            // select first codec that matches the MIME type
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (DEBUG) Log.i(TAG, "supportedType:" + codecInfo.getName() + ",MIME=" + types[j]);
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }


    /**
     * Only checks that an AAC encoder exists on the device; it does not create or configure one.
     */
    boolean prepare() {
        MediaCodecInfo codecInfo = selectAudioCodec(MIME_TYPE);
        boolean ret = false;

        if (codecInfo == null) {
            Log.e(TAG, "Unable to find an appropriate codec for " + MIME_TYPE);
            return ret;
        }
        if (DEBUG) Log.i(TAG, "selected codec: " + codecInfo.getName());

        return true;
    }


    public void init() {
        try {
            // The codec type comes from the MIME in the supplied format, not from MIME_TYPE; a
            // creation IOException is rethrown unchecked.
            mEncoder = MediaCodec.createEncoderByType(mOutputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException ioe) {
            throw new IllegalStateException(ioe);
        }

        mEncoder.configure(mOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();
        // The buffer wrapper must be built after start(), since it reads the running codec's
        // buffers; drainEncoder rebuilds it when output buffers change.
        mEncoderBuffers = new MediaCodecBufferCompatWrapper(mEncoder);
    }

    public MediaFormat getDeterminedFormat() {
        return mActualOutputFormat;
    }

    public void start() {
        // The codec itself was already started in init(); this flag only tells stop() whether
        // MediaCodec.stop() should be called.
        mEncoderStarted = true;
    }

    public int pushToEncoder(final AudioPacket packet) {
        PushPkt(packet);
        return 1;
    }


    void PushPkt(final AudioPacket packet) {
        if (SampleType.AUDIO == packet.type) {
            try {
                mHWEncPktCnt++;
                // Any exception from encoding, including an overflow when data is larger than the
                // input buffer, is printed and dropped, so one bad packet does not stop the
                // caller.
                encodeAudioFrame(packet.data, packet.pts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same work as PushPkt, but run on the TAG-keyed background executor, so the caller returns
     * before the packet is encoded.
     */
    void backgroudPushPkt(final AudioPacket packet) {
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                if (SampleType.AUDIO == packet.type) {
                    try {
                        mHWEncPktCnt++;
                        encodeAudioFrame(packet.data, packet.pts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return;
    }

    public boolean encodeAudioFrame(byte[] data, long presentationTimeUs) {
        boolean result = false;
        if (mIsEncoderEOS) {
            LogUtil.d(TAG, "AudioEncoder EOS !!!");
        } else {
            writeInputBuffer(data, presentationTimeUs);
            // Drains with a zero timeout until the codec reports nothing ready, so result is true
            // when at least one step consumed or retried.
            while (drainEncoder(0) != MediaCodecEncoderHelper.DRAIN_STATE_NONE) {
                result = true;
            }
        }

        return result;

    }

    public void writeInputBuffer(byte[] data, long presentationTimeUs) {
        int index = -1;
        do {
            // A timeout of -1 waits indefinitely for a free input buffer; the loop also retries on
            // any negative index.
            index = mEncoder.dequeueInputBuffer(-1);
        } while (index < 0);

        ByteBuffer inputBuf = mEncoderBuffers.getInputBuffer(index);

        // clear() resets position and limit so the packet is copied from offset 0, matching the
        // offset passed to queueInputBuffer.
        inputBuf.clear();
        inputBuf.put(data, 0, data.length);
        mEncoder.queueInputBuffer(index, 0, data.length, presentationTimeUs, 0);
    }


    public int drainEncoder(long timeoutUs) {
        int result = MediaCodecEncoderHelper.DRAIN_STATE_NONE;

        int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
            result = MediaCodecEncoderHelper.DRAIN_STATE_NONE;
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            if (DEBUG) com.zalsaza.utils.Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
            // Older API levels invalidate the cached output buffer array on this status, so the
            // wrapper is rebuilt before any index is used.
            mEncoderBuffers = new MediaCodecBufferCompatWrapper(mEncoder);
            result = MediaCodecEncoderHelper.DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (mActualOutputFormat != null) {
                throw new RuntimeException("Video output format changed twice.");
            }
            // The muxer can only add the audio track once this real format, carrying
            // codec-specific data, is known; it is set exactly once per encoder.
            mActualOutputFormat = mEncoder.getOutputFormat();

            if (mActualOutputFormat == null) {
                LogUtil.e(TAG, "audio encoder actual output format is null");
            }
            mQMuxer.setOutputFormat(SampleType.AUDIO, mActualOutputFormat);
            result = MediaCodecEncoderHelper.DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        } else {
            if (encoderStatus < 0) {
                if (DEBUG) LogUtil.w(TAG, "drainEncoder : " +
                        "unexpected result from encoder#dequeueOutputBuffer: " + encoderStatus);
            }
            // Data buffers before the format change cannot be written, because the muxer has no
            // audio track yet.
            if (mActualOutputFormat == null) {
                throw new RuntimeException("Could not determine actual output format.");
            }

            // recover encoded frame
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                if (DEBUG) LogUtil.w(TAG, "AUDIO ENCODER : EOS ");
                // end_of_stream was received
                mIsEncoderEOS = true;
                // Zeroes size, offset and timestamp while keeping the flags; the EOS buffer is
                // released without being written to the muxer.
                mBufferInfo.set(0, 0, 0, mBufferInfo.flags);
                mEncoder.releaseOutputBuffer(encoderStatus, false);
                result = MediaCodecEncoderHelper.DRAIN_STATE_CONSUMED;
            } else if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // CSD was received
                if (DEBUG)
                    com.zalsaza.utils.Log.d(TAG, "drainEncoder : BUFFER_FLAG_CODEC_CONFIG");
                // Codec-config buffers are not written as samples, since the muxer gets that data
                // through the output format.
                mEncoder.releaseOutputBuffer(encoderStatus, false);
                result = MediaCodecEncoderHelper.DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            } else {
                writeAudioFrame(encoderStatus);
                result = MediaCodecEncoderHelper.DRAIN_STATE_CONSUMED;
            }
        }

        return result;
    }

    /**
     * write encoded audio frame to muxer, assumes that the output format is already determined.
     * @param index
     */
    void writeAudioFrame(int index) {
        ByteBuffer encodedData = mEncoderBuffers.getOutputBuffer(index);
        if (encodedData == null) {
            throw new RuntimeException("encoderOutputBuffer " + index +
                    " was null");
        }

        // The timestamp is clamped before writing so the muxer never sees a decreasing audio PTS.
        mBufferInfo.presentationTimeUs = getPTSUs(mBufferInfo.presentationTimeUs);

        // write recovered audio frame to muxer
        mQMuxer.writeSampleData(SampleType.AUDIO, encodedData, mBufferInfo);

        // Updated after the write, so the next frame is compared against the timestamp that was
        // actually written.
        mPrevOutputPTSUs = mBufferInfo.presentationTimeUs;
        mWrittenPresentationTimeUs = mBufferInfo.presentationTimeUs;


        mEncoder.releaseOutputBuffer(index, false);
    }

    protected long getPTSUs(long presentationTimeUs) {
        long result = presentationTimeUs;
        if (DEBUG_PTS) LogUtil.d(TAG, "getPTSUs output ts = " + presentationTimeUs
                + " , ts - previous pts = " + (presentationTimeUs - mPrevOutputPTSUs));
        if (result < mPrevOutputPTSUs) {
            // This equals mPrevOutputPTSUs. For example, with previous 2000 and incoming 1500, the
            // result is 1500 + 500 = 2000, the same as the last written frame.
            result = presentationTimeUs + (mPrevOutputPTSUs - result);

            if (DEBUG_PTS) LogUtil.d(TAG, "getPTSUs Change PTS from "
                    + presentationTimeUs + " to " + result);
        }
        return result;
    }

    public long getWrittenPresentationTimeUs() {
        return mWrittenPresentationTimeUs;
    }

    public boolean isFinished() {
        return mIsEncoderEOS;
    }


    /**
     * Nulls the codec, muxer, buffers and BufferInfo, so no drain, write or stop call may follow.
     */
    public void release() {
        com.zalsaza.utils.Log.d(TAG, "RELEASE AUDIO ENCODER");

        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }


        mQMuxer = null;
        mEncoderBuffers = null;
        mBufferInfo = null;
    }

    public void signalEndOfInputStream() {
        int index = -1;
        do {
            index = mEncoder.dequeueInputBuffer(-1);
        } while (index < 0);

        mEncoderBuffers.getInputBuffer(index).clear();
        // An empty input buffer carrying the EOS flag makes the codec emit a final output buffer
        // with the EOS flag, which drainEncoder turns into mIsEncoderEOS.
        mEncoder.queueInputBuffer(index, 0, 0, 0,
                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    public void stop() {
        if (DEBUG) com.zalsaza.utils.Log.d(TAG, "audio encoder stop");

        if (mEncoder != null) {
            // MediaCodec.stop() is called only when start() was called; the muxer is then told to
            // stop its audio track.
            if (mEncoderStarted) mEncoder.stop();
            mEncoderStarted = false;
        }
        if (mQMuxer != null) {
            if (DEBUG) com.zalsaza.utils.Log.d(TAG, "AUDIO ENCODER ASK TO STOP MUXER");
            mQMuxer.stop(SampleType.AUDIO);
        }
    }

    //在非编码线程中执行，以使编码线程能停下来
    public void stopAudioRecord() {
        // The whole shutdown runs on the background executor, so the caller returns at once and
        // this object is released later.
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) LogUtil.d(TAG, "STOP: audio encoder send : signalEndOfInputStream");

                //drain to avoid blocking in the signalEndOfInputStream
                while (drainEncoder(0) != MediaCodecEncoderHelper.DRAIN_STATE_NONE) ;
                signalEndOfInputStream();

                // wait for MediaCodec encoder drain
                if (DEBUG) LogUtil.d(TAG, "STOP: audio encoder drain encoder");
                // Both inner outcomes eventually go back to the outer test, so this polls
                // drainEncoder with a zero timeout until the EOS buffer has been seen.
                while (!mIsEncoderEOS) {
                    boolean drainAgain;
                    do {
                        drainAgain = false;
                        int ret = drainEncoder(0);
                        if (ret == MediaCodecEncoderHelper.DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY) {
                            if (DEBUG) LogUtil.d("DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY");
                        } else if (ret == MediaCodecEncoderHelper.DRAIN_STATE_NONE) {
                            if (DEBUG) LogUtil.d("DRAIN_STATE_NONE");
                            break;
                        } else if (ret == MediaCodecEncoderHelper.DRAIN_STATE_CONSUMED) {
                            if (DEBUG) LogUtil.d("DRAIN_STATE_CONSUMED");
                            drainAgain = true;
                        }
                    } while (drainAgain);
                }

                if (DEBUG) LogUtil.d(TAG, "STOP: audio encoder call stop");
                // stop() must come before release(): stop needs mQMuxer, and release nulls it.
                stop();
                release();
            }
        });
    }


}
