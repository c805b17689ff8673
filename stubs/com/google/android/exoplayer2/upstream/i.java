/*
 * Plain stand-in for ExoPlayer 2's default data source factory (com.google.android.exoplayer2.upstream.i), not its
 * source: keeps the user agent.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class i implements d.a_2 {
    public final String userAgent;

    /**
     * Context and meter are ignored here, unlike ExoPlayer.
     */
    public i(Context context, String userAgent, g bandwidthMeter) {
        this.userAgent = userAgent;
    }
}
