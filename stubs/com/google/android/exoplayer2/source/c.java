/*
 * Plain stand-in for ExoPlayer 2's extractor media source (com.google.android.exoplayer2.source.c), not its source:
 * the media's URI (the stand-in player only opens it to check it is there).
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.i;

public class c implements e {

    /** Told of load errors; the stand-in reports them through the player's listener instead. */
    public interface a {
        void a(java.io.IOException error);
    }

    public final Uri uri;

    /**
     * Only the uri is kept; ExoPlayer loads through every argument.
     */
    public c(Uri uri, com.google.android.exoplayer2.upstream.d.a_2 dataSourceFactory, i extractorsFactory,
             Handler eventHandler, a eventListener) {
        this.uri = uri;
    }
}
