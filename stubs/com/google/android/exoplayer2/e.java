/*
 * Plain stand-in for ExoPlayer 2's player factory (com.google.android.exoplayer2.e), not its source:
 * a(context, trackSelector, loadControl) makes a player.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class e {
    /**
     * The selector and load control are ignored here, unlike ExoPlayer, which plays through them.
     */
    public static d a(Context context, com.google.android.exoplayer2.b.c trackSelector, c_2 loadControl) {
        return new StandInPlayer(context);
    }
}
