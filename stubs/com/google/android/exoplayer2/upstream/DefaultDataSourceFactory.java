/*
 * Plain stand-in for ExoPlayer 2's default data source factory
 * (com.google.android.exoplayer2.upstream.DefaultDataSourceFactory), not its source: keeps the user agent.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        // The context and the meter are ignored, unlike in ExoPlayer.
        this.userAgent = userAgent;
    }
}
