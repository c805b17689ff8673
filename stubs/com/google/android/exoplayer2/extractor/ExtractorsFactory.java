/*
 * Plain stand-in for ExoPlayer 2's extractors factory (com.google.android.exoplayer2.extractor.ExtractorsFactory), not
 * its source.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
