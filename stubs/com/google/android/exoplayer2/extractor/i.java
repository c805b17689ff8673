/*
 * Plain stand-in for ExoPlayer 2's extractors factory (com.google.android.exoplayer2.extractor.i), not its source.
 */
package com.google.android.exoplayer2.extractor;

public interface i {
}
