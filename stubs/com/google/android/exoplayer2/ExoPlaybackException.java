/*
 * Plain stand-in for ExoPlayer 2's playback error (com.google.android.exoplayer2.ExoPlaybackException), not its
 * source; ExoPlayer 2 is not served. type tells where it came from.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
