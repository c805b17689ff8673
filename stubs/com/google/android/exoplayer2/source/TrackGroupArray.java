/*
 * Plain stand-in for ExoPlayer 2's track group array (com.google.android.exoplayer2.source.TrackGroupArray), not its
 * source.
 */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
