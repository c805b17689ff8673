/*
 * Plain stand-in for ExoPlayer 2's SimpleExoPlayer, not its source: a player that moves through ExoPlayer's
 * states without decoding or playing sound. prepare(source): buffering (loading on) while a worker thread checks
 * that the media can be opened (a source error if not) and reads its duration from the media's metadata when the
 * platform can; then ready (loading off) with the timeline. While ready and playing, the position runs with the
 * clock; at the duration (when known) the state is ended. seek moves the position, stop goes idle, release ends
 * it. Listener calls come on the main thread, component messages on the player's own thread.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class StandInPlayer implements ExoPlayer {

    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HandlerThread thread = new HandlerThread("exoplayer-stand-in");
    private final Handler playerHandler;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long durationMs = -1;
    private long positionMs;
    private long playingSince = -1;
    private int generation;

    StandInPlayer(Context context) {
        this.context = context;
        thread.start();
        playerHandler = new Handler(thread.getLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void prepare(MediaSource mediaSource) {
        final int gen = ++generation;
        // Any other MediaSource throws ClassCastException here; ExoPlayer accepts every
        // MediaSource.
        final Uri uri = ((ExtractorMediaSource) mediaSource).uri;
        positionMs = 0;
        playingSince = -1;
        durationMs = -1;
        setState(STATE_BUFFERING);
        notifyLoading(true);
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                long duration;
                try {
                    duration = probe(uri);
                } catch (final IOException e) {
                    synchronized (StandInPlayer.this) {
                        if (gen != generation) {
                            return;
                        }
                        state = STATE_IDLE;
                    }
                    notifyLoading(false);
                    final ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            for (EventListener l : listeners) {
                                l.onPlayerError(error);
                            }
                        }
                    });
                    return;
                }
                synchronized (StandInPlayer.this) {
                    if (gen != generation) {
                        return;
                    }
                    durationMs = duration;
                }
                // No onTracksChanged call ever follows, unlike ExoPlayer, which reports the tracks
                // once prepared.
                final Timeline timeline = new Timeline(duration);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (EventListener l : listeners) {
                            l.onTimelineChanged(timeline, null);
                        }
                    }
                });
                notifyLoading(false);
                synchronized (StandInPlayer.this) {
                    if (gen == generation) {
                        setState(STATE_READY);
                    }
                }
            }
        });
    }

    /** Opens the media to check it is there; returns its duration from metadata, or -1. */
    private long probe(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Range", "bytes=0-0");
            try {
                int code = conn.getResponseCode();
                // Any code below 400 passes here, including a redirect that was not followed;
                // ExoPlayer's HTTP source rejects codes outside 200-299.
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
            } finally {
                conn.disconnect();
            }
        } else {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            in.close();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = currentPosition();
        this.playWhenReady = playWhenReady;
        playingSince = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        notifyState();
        scheduleEnd();
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized void seekTo(long position) {
        positionMs = Math.max(0, durationMs >= 0 ? Math.min(position, durationMs) : position);
        if (playingSince >= 0) {
            playingSince = SystemClock.elapsedRealtime();
        }
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onPositionDiscontinuity();
                }
            }
        });
        scheduleEnd();
    }

    @Override
    public void sendMessages(final ExoPlayerMessage... messages) {
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayerMessage message : messages) {
                    message.target.handleMessage(message.messageType, message.message);
                }
            }
        });
    }

    @Override
    public synchronized void stop() {
        generation++;
        positionMs = 0;
        playingSince = -1;
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public synchronized void release() {
        generation++;
        state = STATE_IDLE;
        playingSince = -1;
        thread.quitSafely();
    }

    private long currentPosition() {
        long position = positionMs;
        if (playingSince >= 0) {
            position += SystemClock.elapsedRealtime() - playingSince;
        }
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    /** Called with the lock held. */
    private void setState(int newState) {
        positionMs = currentPosition();
        state = newState;
        playingSince = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        notifyState();
        scheduleEnd();
    }

    private void scheduleEnd() {
        if (playingSince < 0 || durationMs < 0) {
            return;
        }
        final int gen = generation;
        final long positionAtSchedule = positionMs;
        final long since = playingSince;
        playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInPlayer.this) {
                    if (gen == generation && since == playingSince && positionAtSchedule == positionMs
                            && state == STATE_READY) {
                        setState(STATE_ENDED);
                    }
                }
            }
        }, Math.max(0, durationMs - positionMs));
    }

    private void notifyState() {
        final boolean play = playWhenReady;
        final int s = state;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onPlayerStateChanged(play, s);
                }
            }
        });
    }

    private void notifyLoading(final boolean loading) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onLoadingChanged(loading);
                }
            }
        });
    }
}
