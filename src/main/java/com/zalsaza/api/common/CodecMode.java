package com.zalsaza.api.common;

/**
 * Which encoder a recording or edit uses: decided from the device (AUTO), the hardware
 * MediaCodec, or the FFmpeg software encoder.
 */
public enum CodecMode {
    /**
     * AUTO leaves the choice between the two encoders to the device check.
     */
    AUTO,
    MEDIACODEC,
    FFMPEG
}
