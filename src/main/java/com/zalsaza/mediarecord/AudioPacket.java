package com.zalsaza.mediarecord;

/**
 * One chunk of PCM audio on its way to an encoder.
 */
public class AudioPacket {
    public SampleType type = SampleType.AUDIO;
    public byte[] data;
    public int size;
    /** Microseconds since the recording started. */
    public long pts;
}
