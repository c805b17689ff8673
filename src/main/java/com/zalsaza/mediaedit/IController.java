package com.zalsaza.mediaedit;

/**
 * One track's processing in an edit job: video blending or audio.
 */
public interface IController {
    void start();

    void stop();

    void release();

    /**
     * Presentation time, in microseconds, of what this track has written so far.
     */
    long getWrittenPresentationTimeUs();
}
