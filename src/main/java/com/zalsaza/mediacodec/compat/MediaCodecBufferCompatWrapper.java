package com.zalsaza.mediacodec.compat;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * A codec's input and output buffers by index, on every API level: per-index getters from API 21,
 * the buffer arrays before that. Rebuild it after INFO_OUTPUT_BUFFERS_CHANGED.
 */
@TargetApi(16)
public class MediaCodecBufferCompatWrapper {
    private final MediaCodec mMediaCodec;
    private final ByteBuffer[] mInputBuffers;
    private final ByteBuffer[] mOutputBuffers;

    @SuppressWarnings("deprecation")
    public MediaCodecBufferCompatWrapper(MediaCodec mediaCodec) {
        mMediaCodec = mediaCodec;
        // Before API 21 the arrays are captured here and go stale after
        // INFO_OUTPUT_BUFFERS_CHANGED. From 21 they stay null and are never indexed.
        if (Build.VERSION.SDK_INT < 21) {
            mInputBuffers = mediaCodec.getInputBuffers();
            mOutputBuffers = mediaCodec.getOutputBuffers();
        } else {
            mInputBuffers = null;
            mOutputBuffers = null;
        }
    }

    @TargetApi(21)
    public ByteBuffer getInputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return mMediaCodec.getInputBuffer(index);
        }
        return mInputBuffers[index];
    }

    @TargetApi(21)
    public ByteBuffer getOutputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return mMediaCodec.getOutputBuffer(index);
        }
        return mOutputBuffers[index];
    }
}
