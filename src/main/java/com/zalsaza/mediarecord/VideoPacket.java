package com.zalsaza.mediarecord;

/**
 * One rendered frame (RGBA pixels read back from the view) on its way to an encoder.
 */
public class VideoPacket {
    public SampleType type = SampleType.VIDEO;
    public byte[] data;
    public int size;
    /** Size of the encoded video. */
    public int videoWidth;
    public int videoHeight;
    /** Size the frame was rendered at. */
    public int viewWidth;
    public int viewHeight;
    /** Microseconds since the recording started. */
    public long pts;
}
