package com.zalsaza.mediaprocess;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;

/**
 * ffmpeg audio jobs on one input: extracting its audio as 16-bit PCM WAV, or changing its volume,
 * optionally over a time range only.
 */
public class AudioTranscode extends MediaBase {
    private float mVolume = 1.0f;
    private double mStartTime = -1;
    private double mEndTime = -1;

    public AudioTranscode() {
        setExcuteCmdId(4);
        setProgressId(2500);
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    /**
     * Limits the output to the part of the input from startTime to endTime, in seconds.
     */
    public void setMediaTime(double startTime, double endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * Writes the input's audio to the output as 44.1 kHz stereo 16-bit PCM.
     */
    public boolean audioExtract() {
        return executeCmd("ffmpeg -y" + rangeCmd() + " -i \"" + mMediaPath + "\" -vn -acodec pcm_s16le -ar 44100 -ac 2 \""
                + mOutputPath + "\"");
    }

    /**
     * Writes the input's audio scaled by the volume (0 gives silence of the same length).
     */
    public boolean adjustVolume() {
        return executeCmd("ffmpeg -y" + rangeCmd() + " -i \"" + mMediaPath + "\" -vn -af volume="
                + String.format(Locale.US, "%.2f", mVolume) + " -acodec pcm_s16le -ar 44100 -ac 2 \"" + mOutputPath + "\"");
    }

    private String rangeCmd() {
        if (mStartTime < 0 || mEndTime <= mStartTime) {
            return "";
        }
        return String.format(Locale.US, " -ss %.3f -t %.3f", mStartTime, mEndTime - mStartTime);
    }
}
