/*
 * Plain stand-in for ExoPlayer 2's default track selector (com.google.android.exoplayer2.b.c), not its source.
 */
package com.google.android.exoplayer2.b;

public class c {
    public c(a_2.a_3 trackSelectionFactory) {
    }
}
