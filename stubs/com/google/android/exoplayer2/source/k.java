/*
 * Plain stand-in for ExoPlayer 2's track group array (com.google.android.exoplayer2.source.k), not its source.
 */
package com.google.android.exoplayer2.source;

public class k {
}
