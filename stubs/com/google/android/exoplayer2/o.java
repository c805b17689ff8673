/*
 * Plain stand-in for ExoPlayer 2's timeline (com.google.android.exoplayer2.o), not its source: the media's
 * duration in ms, or -1 when not known.
 */
package com.google.android.exoplayer2;

public class o {
    public final long durationMs;

    o(long durationMs) {
        this.durationMs = durationMs;
    }
}
