/*
 * Plain stand-in for ExoPlayer 2's data source (com.google.android.exoplayer2.upstream.d), not its source: a_2 is
 * its factory.
 */
package com.google.android.exoplayer2.upstream;

public interface d {
    interface a_2 {
    }
}
