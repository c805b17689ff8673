package com.zalsaza.playersdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A video player with its view. Events reach the OnMessageListener on the main thread as
 * MsgParams; the types are the MSG_ constants.
 */
public abstract class BasePlayer {
    /** Prepared; playback starts. */
    public static final int MSG_PREPARED = 1;
    public static final int MSG_STOPPED = 2;
    /** param1: the current position in ms. */
    public static final int MSG_PROGRESS = 3;
    public static final int MSG_PAUSED = 4;
    /** param1: the position in ms where playback ended. */
    public static final int MSG_END = 6;
    /** param1, param2: the player's error codes. */
    public static final int MSG_ERROR = 7;
    /** param1 x param2: the video's size. */
    public static final int MSG_VIDEO_SIZE = 9;
    /** bundle "pos" (long) and "data" (byte[]): a piece of the stream, in cache mode 2 on players that can read it. */
    public static final int MSG_DATA = 10;

    /**
     * Values returned by getPlayerState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_PREPARING = 4;
    public static final int STATE_ERROR = 5;

    /** Play without keeping the stream data. */
    public static final int CACHE_MODE_NONE = 0;
    /** Also hand the stream data to the listener (MSG_DATA). */
    public static final int CACHE_MODE_CALLBACK = 2;

    /**
     * One event. Which of param1, param2 and bundle are set depends on type; the rest stay 0 or
     * null.
     */
    public static class MsgParams {
        public int type;
        public long param1;
        public long param2;
        public Bundle bundle;
    }

    public interface OnMessageListener {
        void handleMsg(MsgParams params);
    }

    /**
     * Bound to the main looper so listeners always run on the main thread, whichever thread sends
     * the event.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile OnMessageListener mOnMessageListener;

    public void setOnMessageListener(OnMessageListener listener) {
        mOnMessageListener = listener;
    }

    /**
     * Delivers an event to the listener on the main thread.
     */
    protected void sendMessage(int type, long param1, long param2, Bundle bundle) {
        // A new MsgParams per event, because the posted Runnable reads it later and a shared
        // instance could be overwritten before delivery.
        final MsgParams params = new MsgParams();
        params.type = type;
        params.param1 = param1;
        params.param2 = param2;
        params.bundle = bundle;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the event runs, not when it is sent. Events still
                // queued when setOnMessageListener(null) is called are dropped.
                OnMessageListener listener = mOnMessageListener;
                if (listener != null) {
                    listener.handleMsg(params);
                }
            }
        });
    }

    public abstract View getView();

    /**
     * Writes the player's log to dir/fileName; enable false leaves logging off.
     */
    public abstract void initPlayerLog2(String dir, String fileName, boolean enable);

    /**
     * Resolves stream hosts through the SDK's HTTP DNS instead of the system resolver.
     */
    public abstract void useHttpDns(boolean use);

    /**
     * False plays without drawing frames.
     */
    public abstract void setRenderingFlag(boolean render);

    public abstract void setCacheMode(int mode);

    /**
     * True stretches the video over the whole view; false keeps its aspect ratio.
     */
    public abstract void setFullViewMode(boolean fullView);

    public abstract void setFullScreenSize(boolean fullScreen);

    /**
     * Drops the size set by updateView, before a new one is set.
     */
    public abstract void resetSurfaceView();

    /**
     * Sizes the view to width x height for a video of videoWidth x videoHeight.
     */
    public abstract void updateView(int width, int height, int videoWidth, int videoHeight);

    public abstract void playUrl(String url);

    /**
     * Resumes after pausePlay.
     */
    public abstract void play();

    public abstract void pausePlay();

    public abstract void stopPlay();

    public abstract void releasePlayer();

    public abstract boolean isPlaying();

    /**
     * One of the STATE_ constants.
     */
    public abstract int getPlayerState();

    /**
     * Current position in ms.
     */
    public abstract long getTime();

    public abstract void setTime(long positionMs);

    /**
     * Duration in ms, 0 while unknown.
     */
    public abstract long getLength();
}
