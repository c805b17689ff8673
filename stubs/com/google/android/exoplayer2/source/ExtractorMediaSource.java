/*
 * Plain stand-in for ExoPlayer 2's extractor media source (com.google.android.exoplayer2.source.ExtractorMediaSource),
 * not its source: the media's URI (the stand-in player only opens it to check it is there).
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {

    /** Told of load errors; the stand-in reports them through the player's listener instead. */
    public interface EventListener {
        void onLoadError(java.io.IOException error);
    }

    public final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
             Handler eventHandler, EventListener eventListener) {
        // Only the URI is kept; ExoPlayer's source loads through the factories given.
        this.uri = uri;
    }
}
