package com.zalsaza.playersdk;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bradaza.sdk.BradaZa;
import com.zalsaza.playersdk.log.YYPlayerLog;

import java.util.HashMap;

/**
 * The player on the platform MediaPlayer, drawing into a TextureView. Must be used from the main
 * thread.
 */
public class YYTexTurePlayer extends BasePlayer implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "YYTexTurePlayer";
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final long DNS_TIMEOUT_MS = 2000;

    private final Context mContext;
    private final TextureView mTextureView;
    /**
     * Progress ticks and HTTP DNS results both come back on the main thread through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private int mState = STATE_IDLE;
    private boolean mUseHttpDns = false;
    private boolean mRendering = true;
    private boolean mFullViewMode = false;
    private boolean mFullScreen = false;
    private int mCacheMode = CACHE_MODE_NONE;
    private int mViewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Reposts itself every 500 ms only while a player exists and the state is PLAYING, so it stops
     * on its own after pause, end, error or release. Callers remove it before posting so two
     * chains never double the rate.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mState == STATE_PLAYING) {
                sendMessage(MSG_PROGRESS, getTime(), 0, null);
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * @param options not used by this player; may be null
     */
    public YYTexTurePlayer(Context context, Bundle options) {
        mContext = context;
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    public void initPlayerLog2(String dir, String fileName, boolean enable) {
        if (!enable || dir == null) {
            return;
        }
        YYPlayerLog.LogOptions options = new YYPlayerLog.LogOptions();
        options.logFileName = fileName;
        YYPlayerLog.initialize(dir, options);
    }

    @Override
    public void useHttpDns(boolean use) {
        mUseHttpDns = use;
    }

    @Override
    public void setRenderingFlag(boolean render) {
        mRendering = render;
        if (mMediaPlayer != null) {
            // With render false the surface is detached: no picture is drawn, but playback goes
            // on.
            mMediaPlayer.setSurface(render ? mSurface : null);
        }
    }

    /**
     * Kept for the caller; MediaPlayer gives no access to the stream data, so this player never
     * sends MSG_DATA.
     */
    @Override
    public void setCacheMode(int mode) {
        mCacheMode = mode;
    }

    @Override
    public void setFullViewMode(boolean fullView) {
        mFullViewMode = fullView;
        applyLayout();
    }

    @Override
    public void setFullScreenSize(boolean fullScreen) {
        mFullScreen = fullScreen;
        applyLayout();
    }

    @Override
    public void resetSurfaceView() {
        mViewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        mViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTextureView.setTransform(null);
        applyLayout();
    }

    @Override
    public void updateView(int width, int height, int videoWidth, int videoHeight) {
        mViewWidth = width;
        mViewHeight = height;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        applyLayout();
    }

    private void applyLayout() {
        // A view not yet added to a parent has no params; FrameLayout params are made for it.
        ViewGroup.LayoutParams params = mTextureView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(mViewWidth, mViewHeight);
        }
        if (mFullScreen) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = mViewWidth;
            params.height = mViewHeight;
        }
        mTextureView.setLayoutParams(params);
        // WRAP_CONTENT and MATCH_PARENT are negative, so full screen or an unsized view gets no
        // transform.
        mTextureView.setTransform(aspectTransform(params.width, params.height));
    }

    /**
     * Scales the picture inside a fixed-size view so the video keeps its aspect ratio; no
     * transform in full view mode or while a size is unknown.
     */
    private Matrix aspectTransform(int viewWidth, int viewHeight) {
        // The TextureView stretches the picture to the view; scaling one axis about the centre
        // restores the ratio. Example: a 1000x1000 view (ratio 1) with 1920x1080 video (ratio
        // 1.778) scales y by 1/1.778 = 0.5625. That gives a centred 1000x562 picture.
        if (mFullViewMode || viewWidth <= 0 || viewHeight <= 0 || mVideoWidth <= 0 || mVideoHeight <= 0) {
            return null;
        }
        float viewRatio = (float) viewWidth / viewHeight;
        float videoRatio = (float) mVideoWidth / mVideoHeight;
        Matrix matrix = new Matrix();
        if (videoRatio > viewRatio) {
            matrix.setScale(1f, viewRatio / videoRatio, viewWidth / 2f, viewHeight / 2f);
        } else {
            matrix.setScale(videoRatio / viewRatio, 1f, viewWidth / 2f, viewHeight / 2f);
        }
        return matrix;
    }

    @Override
    public void playUrl(final String url) {
        // Releasing first stops the previous player and its progress task before the new player
        // takes its place.
        releaseMediaPlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        if (mSurface != null && mRendering) {
            mMediaPlayer.setSurface(mSurface);
        }
        mState = STATE_PREPARING;
        // Captured so prepare can tell whether a later playUrl or a release replaced this player
        // during the DNS lookup.
        final MediaPlayer player = mMediaPlayer;
        // Only plain http is rewritten: with https, an address in the url would not match the
        // host's certificate. The lookup blocks for up to 2000 ms, so it runs off the main thread.
        if (mUseHttpDns && url.startsWith("http://")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, String> headers = new HashMap<String, String>();
                    final String resolved = resolveHost(url, headers);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            prepare(player, resolved, headers);
                        }
                    });
                }
            }, "player-dns").start();
        } else {
            prepare(player, url, null);
        }
    }

    /**
     * The url with its host replaced by an address from the HTTP DNS, the original host going
     * into the Host header; the url unchanged when the lookup fails.
     */
    private static String resolveHost(String url, HashMap<String, String> headers) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return url;
        }
        try {
            BradaZa.DnsResult result = BradaZa.getByName(host, DNS_TIMEOUT_MS, 0);
            if (result != null && result.success && result.ips != null && result.ips.size() > 0
                    && !result.ips.get(0).equals(host)) {
                headers.put("Host", host);
                // An explicit port is kept, e.g. ':8080'. With no port, getPort is -1 and nothing
                // is added.
                String authority = result.ips.get(0) + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
                return uri.buildUpon().encodedAuthority(authority).build().toString();
            }
        } catch (Exception e) {
            // Any failure leaves the headers empty and returns the url as given.
            Log.w(TAG, "http dns failed for " + host, e);
        }
        return url;
    }

    private void prepare(MediaPlayer player, String url, HashMap<String, String> headers) {
        // Drops a lookup result for a player that was released or replaced meanwhile.
        if (player != mMediaPlayer) {
            return;
        }
        try {
            // Headers are non-empty only when the host was replaced. Sending them needs the
            // Context and Uri form of setDataSource.
            if (headers != null && !headers.isEmpty()) {
                player.setDataSource(mContext, Uri.parse(url), headers);
            } else {
                player.setDataSource(url);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + url, e);
            mState = STATE_ERROR;
            sendMessage(MSG_ERROR, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a replaced player. It also ignores a prepare finishing after stopPlay: the state
        // is then STOPPED, so playback never starts.
        if (mp != mMediaPlayer || mState != STATE_PREPARING) {
            return;
        }
        mp.start();
        mState = STATE_PLAYING;
        sendMessage(MSG_PREPARED, 0, 0, null);
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Sizes of 0x0 (size not yet known) are not reported.
        if (width > 0 && height > 0) {
            sendMessage(MSG_VIDEO_SIZE, width, height, null);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = STATE_STOPPED;
        mHandler.removeCallbacks(mProgressTask);
        sendMessage(MSG_END, mp.getCurrentPosition(), 0, null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mState = STATE_ERROR;
        mHandler.removeCallbacks(mProgressTask);
        sendMessage(MSG_ERROR, what, extra, null);
        // true marks the error as handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void play() {
        // Resumes only from PAUSED. After a stop or an error, playUrl must run again.
        if (mMediaPlayer != null && mState == STATE_PAUSED) {
            mMediaPlayer.start();
            mState = STATE_PLAYING;
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
        }
    }

    @Override
    public void pausePlay() {
        if (mMediaPlayer != null && mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
            mHandler.removeCallbacks(mProgressTask);
            sendMessage(MSG_PAUSED, getTime(), 0, null);
        }
    }

    @Override
    public void stopPlay() {
        // stop() is only valid once prepared. While PREPARING, setting the state alone makes
        // onPrepared ignore the result.
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            mMediaPlayer.stop();
        }
        // An idle player stays idle and sends no MSG_STOPPED.
        if (mState != STATE_IDLE) {
            mState = STATE_STOPPED;
            mHandler.removeCallbacks(mProgressTask);
            sendMessage(MSG_STOPPED, 0, 0, null);
        }
    }

    @Override
    public void releasePlayer() {
        // The player goes first, so it never draws into a surface already released.
        releaseMediaPlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mState = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mState == STATE_PLAYING;
    }

    @Override
    public int getPlayerState() {
        return mState;
    }

    @Override
    public long getTime() {
        // A position is read only in states where MediaPlayer has one; otherwise 0 is returned.
        if (mMediaPlayer == null || mState == STATE_IDLE || mState == STATE_PREPARING || mState == STATE_ERROR) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void setTime(long positionMs) {
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            // MediaPlayer takes an int; positions above Integer.MAX_VALUE ms (about 24.8 days)
            // overflow.
            mMediaPlayer.seekTo((int) positionMs);
        }
    }

    @Override
    public long getLength() {
        if (mMediaPlayer == null || mState == STATE_IDLE || mState == STATE_PREPARING || mState == STATE_ERROR) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Attached only while rendering. Otherwise playUrl or setRenderingFlag attach it later.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null && mRendering) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // The surface is detached before it is released, so the player never holds a dead
            // surface.
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // true lets the TextureView release the SurfaceTexture. A new one arrives through
        // onSurfaceTextureAvailable.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
