/*
 * Plain stand-in for ExoPlayer 2's default track selector
 * (com.google.android.exoplayer2.trackselection.DefaultTrackSelector), not its source.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
