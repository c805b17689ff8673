package com.zalsaza.api.process;

/**
 * What the prober found in a media file. Names follow the prober: format_name is a
 * comma-separated list of container names, codec names are decoder names ("h264", "aac", "png").
 * A missing stream leaves its codec name null.
 */
public class MediaInfo {
    /**
     * Fields the prober does not fill keep Java defaults: 0 for numbers, null for names.
     */
    public String format_name;
    /** Seconds. */
    public double duration;
    /** Bytes. */
    public long size;
    /** Bits per second. */
    public int bit_rate;

    public String v_codec_name;
    public int width;
    public int height;
    public float frame_rate;
    public int total_frame;
    /** Degrees, from the stream's rotate metadata. */
    public int v_rotate;
    public double video_duration;

    public String audio_codec_name;
    public double audio_duration;
    public int sample_rate;
    public int channels;

    @Override
    public String toString() {
        // sample_rate and channels are left out of this text.
        return "MediaInfo{format=" + format_name + " duration=" + duration + " size=" + size + " bitrate=" + bit_rate
                + " video=" + v_codec_name + " " + width + "x" + height + "@" + frame_rate + " frames=" + total_frame
                + " rotate=" + v_rotate + " vdur=" + video_duration + " audio=" + audio_codec_name + " adur="
                + audio_duration + "}";
    }
}
