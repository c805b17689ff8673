/*
 * Plain stand-in for ExoPlayer 2's adaptive track selection
 * (com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection), not its source: Factory is its factory;
 * the stand-in player selects no tracks.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {
    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
