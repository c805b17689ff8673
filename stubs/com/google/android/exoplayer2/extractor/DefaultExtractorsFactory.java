/*
 * Plain stand-in for ExoPlayer 2's default extractors factory
 * (com.google.android.exoplayer2.extractor.DefaultExtractorsFactory), not its source; the stand-in player extracts
 * nothing.
 */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
