/*
 * Plain stand-in for ExoPlayer 2's timeline (com.google.android.exoplayer2.Timeline), not its source: the media's
 * duration in ms, or -1 when not known.
 */
package com.google.android.exoplayer2;

/**
 * Holds only a duration, unlike ExoPlayer's window-and-period timeline.
 */
public class Timeline {
    public final long durationMs;

    Timeline(long durationMs) {
        this.durationMs = durationMs;
    }
}
