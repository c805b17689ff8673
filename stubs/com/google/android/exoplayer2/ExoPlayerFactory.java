/*
 * Plain stand-in for ExoPlayer 2's player factory (com.google.android.exoplayer2.ExoPlayerFactory), not its source:
 * newSimpleInstance(context, trackSelector, loadControl) makes a player.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {
    public static ExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                              DefaultLoadControl loadControl) {
        // The selector and load control are ignored, unlike in ExoPlayer.
        return new StandInPlayer(context);
    }
}
