package com.zalsaza.api.process;

import java.util.List;

/**
 * Recorded tracks to mix into a video's audio on export. The three lists run in parallel: the
 * i-th file plays at the i-th volume, starting the i-th number of milliseconds into the video.
 */
public class MergeAudioInfo {
    /**
     * Keep this the same length as volumes and startTimes, since entry i of each list describes
     * one track.
     */
    public List<String> inputFiles;
    public List<Float> volumes;
    /** Milliseconds. */
    public List<Integer> startTimes;
    /** True mutes the video's own audio, leaving only the tracks. */
    public boolean replaceAudio;
}
