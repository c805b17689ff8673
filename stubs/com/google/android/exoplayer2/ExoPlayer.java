/*
 * Plain stand-in for ExoPlayer 2's player interface (com.google.android.exoplayer2.ExoPlayer), not its source, with
 * the methods the app calls: prepare, setPlayWhenReady, getPlayWhenReady, seekTo, addListener, sendMessages (to
 * components), stop, release.
 * States: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Lacks removeListener, getPlaybackState, getCurrentPosition and getDuration, which ExoPlayer's
 * interface has, so a listener added here is never removed.
 */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Event listener: timeline changed, tracks changed, loading changed, state changed, position jump, error. */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPositionDiscontinuity();

        void onPlayerError(ExoPlaybackException error);
    }

    /** A component that messages can be sent to, on the player's thread. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message);
    }

    /** A message for a component. */
    final class ExoPlayerMessage {
        public final ExoPlayerComponent target;
        public final int messageType;
        public final Object message;

        public ExoPlayerMessage(ExoPlayerComponent target, int messageType, Object message) {
            this.target = target;
            this.messageType = messageType;
            this.message = message;
        }
    }

    void addListener(EventListener listener);

    void prepare(MediaSource mediaSource);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void sendMessages(ExoPlayerMessage... messages);

    void stop();

    void release();
}
