/*
 * Plain stand-in for ExoPlayer 2's data source (com.google.android.exoplayer2.upstream.DataSource), not its source:
 * Factory is its factory.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
