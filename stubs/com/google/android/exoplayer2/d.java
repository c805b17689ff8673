/*
 * Plain stand-in for ExoPlayer 2's player interface (com.google.android.exoplayer2.d), not its source. Names are
 * the ones the app calls: a(source) prepare, a(boolean) play when ready, a() play when ready?, a(long) seek,
 * a(listener) add listener, a(messages) send messages to components, b() stop, c() release.
 * States: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.e;
import com.google.android.exoplayer2.source.k;

public interface d {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Event listener: timeline changed, tracks changed, loading changed, state changed, position jump, error. */
    interface a_2 {
        void a(o timeline, Object manifest);

        void a(k trackGroups, com.google.android.exoplayer2.b.g trackSelections);

        void a(boolean isLoading);

        void a(boolean playWhenReady, int playbackState);

        void a();

        void a(ExoPlaybackException error);
    }

    /** A component that messages can be sent to, on the player's thread. */
    interface b {
        void handleMessage(int messageType, Object message);
    }

    /** A message for a component. */
    final class c {
        public final b a;
        public final int b;
        public final Object c;

        public c(b target, int messageType, Object message) {
            this.a = target;
            this.b = messageType;
            this.c = message;
        }
    }

    void a(a_2 listener);

    void a(e mediaSource);

    void a(boolean playWhenReady);

    boolean a();

    void a(long positionMs);

    void a(c... messages);

    void b();

    void c();
}
