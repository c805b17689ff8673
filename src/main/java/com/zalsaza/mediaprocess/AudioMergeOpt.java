package com.zalsaza.mediaprocess;

/**
 * Options of MediaMerge.mergeAudiosLimitDura.
 */
public class AudioMergeOpt {
    /** Length of the merged audio in seconds; 0 or less keeps the longest track's length. */
    public double duration = 0;
}
