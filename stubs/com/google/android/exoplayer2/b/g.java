/*
 * Plain stand-in for ExoPlayer 2's track selection array (com.google.android.exoplayer2.b.g), not its source.
 */
package com.google.android.exoplayer2.b;

public class g {
}
