package com.zalsaza.mediarecord.mediacodec;

/**
 * Results of an encoder's drainEncoder step.
 */
public class MediaCodecEncoderHelper {
    /** Nothing came out. */
    public static final int DRAIN_STATE_NONE = 0;
    /** The format or buffers changed, or config data was dropped: drain again at once. */
    public static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    /** A buffer was consumed. */
    public static final int DRAIN_STATE_CONSUMED = 2;
}
