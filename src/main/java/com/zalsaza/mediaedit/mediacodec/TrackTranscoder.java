package com.zalsaza.mediaedit.mediacodec;

import android.media.MediaFormat;

/**
 * Moves one track of an edit job into the muxer.
 */
public interface TrackTranscoder {
    void init();

    /**
     * The format written to the muxer; null until init has run.
     */
    MediaFormat getDeterminedFormat();

    /**
     * Call after init.
     */
    void start();

    long getWrittenPresentationTimeUs();

    boolean isFinished();

    void stop();

    void release();
}
