/*
 * Plain stand-in for ExoPlayer 2's bandwidth meter (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter),
 * not its source; the stand-in player measures nothing.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
