/*
 * Plain stand-in for ExoPlayer 2's default load control (com.google.android.exoplayer2.DefaultLoadControl), not its
 * source: the stand-in player buffers nothing, so it holds no settings.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
