/*
 * Plain stand-in for ExoPlayer 2's media source (com.google.android.exoplayer2.source.MediaSource), not its source.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
