/*
 * Plain stand-in for ExoPlayer 2's adaptive track selection (com.google.android.exoplayer2.b), not its source:
 * a_3 is its factory; the stand-in player selects no tracks.
 */
package com.google.android.exoplayer2.b;

import com.google.android.exoplayer2.upstream.g;

public class a_2 {
    public static final class a_3 {
        public a_3(g bandwidthMeter) {
        }
    }
}
