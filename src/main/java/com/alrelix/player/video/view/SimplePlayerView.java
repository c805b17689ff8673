/*
 * A FrameLayout that inflates the player controls and drives a PlayerController. Setup with
 * autoPlay, play() or the play button create the controller on first use, request transient audio
 * focus and then start or resume it; pause() and the focus listener pause it. The controller is
 * handed this view, and the public setters and show methods update the time texts, seek bar and
 * icons. Each switch to the playing state starts a timer, and each switch to paused stops it and
 * reports the play range to the PlayerCallback when bizId is positive. Attaching holds a screen
 * wake lock; detaching releases it, gives up focus and releases the controller.
 */
package com.alrelix.player.video.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrelix.player.video.R;
import com.alrelix.player.video.b.PlayerCallback;
import com.alrelix.player.video.d.PlayerController;

/**
 * ui控制器:处理横竖屏ui的变化。
 */
public class SimplePlayerView extends FrameLayout {

    private FrameLayout playerContainer;

    private ImageView playButton;

    private ImageView pauseSwitchButton;

    private ImageView fullScreenButton;

    private ImageView backButton;

    private View coverLayer;

    private RelativeLayout backLayout;

    private SeekBar progressBar;

    private TextView currentTimeText;

    private TextView durationText;

    private RelativeLayout controlPanel;

    private RelativeLayout headControlPanel;

    private RelativeLayout networkChangeLayout;

    private RelativeLayout bufferingLayout;

    private RelativeLayout errorLayout;

    private ImageView bufferingIcon;

    private TextView bufferingText;

    private Integer uiWidth;

    private Integer uiHeight;

    private int layoutResId = R.layout.simple_player_view;

    /**
     * Bound to the looper of the thread that builds the view, so the focus-listener runnables and
     * the delayed hiding of the controls run on that thread.
     */
    private Handler handler = new Handler();

    private PowerManager powerManager;

    private PowerManager.WakeLock wakeLock;

    /**
     * Tracks which fullscreen icon is showing. Only the fullscreen button flips it, after
     * notifying the ControlListener; setFullScreen leaves it unchanged.
     */
    private boolean fullScreen;

    private String videoPath;

    private String videoName;

    /**
     * Permanent and transient focus loss both post a pause to the handler and set
     * pausedByFocusLoss, but showPausedState runs at once, before the posted pause has run. A
     * later gain resumes only while that flag is still set, so a video the user paused stays
     * paused. Any other focus change is ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                SimplePlayerView.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SimplePlayerView.this.player != null
                                && SimplePlayerView.this.player.isPlaying()) {
                            SimplePlayerView.this.player.pause();
                            SimplePlayerView.this.pausedByFocusLoss = true;
                        }
                    }
                });
                SimplePlayerView.this.showPausedState();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                SimplePlayerView.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SimplePlayerView.this.player != null
                                && SimplePlayerView.this.player.isPlaying()) {
                            SimplePlayerView.this.player.pause();
                            SimplePlayerView.this.pausedByFocusLoss = true;
                        }
                    }
                });
                SimplePlayerView.this.showPausedState();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                SimplePlayerView.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SimplePlayerView.this.player != null
                                && SimplePlayerView.this.pausedByFocusLoss) {
                            SimplePlayerView.this.pausedByFocusLoss = false;
                            SimplePlayerView.this.player.resume();
                            SimplePlayerView.this.showPlayingState();
                        }
                    }
                });
            }
        }
    };

    private PlayerController player;

    private Activity activity;

    private AudioManager audioManager;

    private Context context;

    private ControlListener controlListener;

    private PlayerCallback statsReporter;

    /**
     * Reports to statsReporter go out only while this is non-null and above zero.
     */
    private Long bizId;

    private Long gid;

    private Long uid;

    /**
     * Wall-clock start and end of the current playing stretch. startTiming and stopTiming set
     * them, and reportPlayRecord sends them.
     */
    private Long beginMilli;

    private Long endMilli;

    private Long sourceId;

    /**
     * True between startTiming and stopTiming. Repeated playing or paused updates therefore keep
     * the first begin time and record only one end.
     */
    private boolean timing = false;

    /**
     * Set only when the focus listener paused playback. pause() and the resume on focus gain both
     * clear it.
     */
    private boolean pausedByFocusLoss = false;

    /**
     * Every constructor inflates the layout and binds the listeners. setup must still run before
     * playback so that the controller gets the path, name and source id.
     */
    public SimplePlayerView(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindListeners();
    }

    public SimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    public SimplePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        bindListeners();
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    private void setBeginMilli(Long milli) {
        this.beginMilli = milli;
    }

    private void setEndMilli(Long milli) {
        this.endMilli = milli;
    }

    private void startTiming() {
        if (!timing) {
            Log.d("123hiido", "begin");
            setBeginMilli(System.currentTimeMillis());
            timing = true;
        }
    }

    private void stopTiming() {
        if (timing) {
            setEndMilli(System.currentTimeMillis());
            timing = false;
            reportPlayRecord();
        }
    }

    /**
     * Creates the wake lock once but acquires it on every attach. SCREEN_BRIGHT keeps the screen
     * lit while the view is attached, and ON_AFTER_RELEASE extends the screen timeout after
     * release.
     */
    @Override
    protected void onAttachedToWindow() {
        if (powerManager == null) {
            powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        }

        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "SimplePlayerView");
        }
        wakeLock.acquire();
        super.onAttachedToWindow();
    }

    /**
     * Pairs with onAttachedToWindow and play: it releases the wake lock taken on attach and gives
     * up the audio focus that play requested.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (player != null) {
            player.release();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 初始化 组件
     *
     * @param activity      要显示的 playerView 所在的activity (可base ui)
     * @param statsReporter 做 数据统计上报用
     * @param videoPath     拉流地址
     * @param videoName     显示视频名称
     */
    public void setup(Activity activity,
                      PlayerCallback statsReporter,
                      ControlListener controlListener,
                      String videoPath,
                      String videoName,
                      final Long sourceId, Long bizId,
                      boolean autoPlay) {

        this.activity = activity;
        this.videoPath = videoPath;
        this.videoName = videoName;
        this.sourceId = sourceId;
        this.bizId = bizId;
        this.statsReporter = statsReporter;
        this.controlListener = controlListener;

        // The back handler is bound here rather than in bindListeners because controlListener is
        // only known after setup. With a null listener the back area gets no click handler.
        bindBackListener();
        // autoPlay follows the same path as the play button for the not-started and paused states.
        if (autoPlay) {
            play();
        }
    }

    private void bindBackListener() {
        if (controlListener != null) {
            backLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlListener.onBackClick();
                }
            });
        }
    }

    /**
     * Looks up every control in the inflated layout, then schedules the first 3-second hide of the
     * control panels.
     */
    private void initViews() {
        View root = LayoutInflater.from(context).inflate(layoutResId, this);

        playerContainer = (FrameLayout) root.findViewById(R.id.simple_player_view);
        playButton = (ImageView) root.findViewById(R.id.iv_play);
        fullScreenButton = (ImageView) root.findViewById(R.id.iv_fullscreen);
        pauseSwitchButton = (ImageView) root.findViewById(R.id.iv_play_pause_switch);
        coverLayer = root.findViewById(R.id.view_cover_layer_for_pause);
        progressBar = (SeekBar) root.findViewById(R.id.seekBar_player);
        currentTimeText = (TextView) root.findViewById(R.id.tv_current_time);
        durationText = (TextView) root.findViewById(R.id.tv_duration);
        controlPanel = (RelativeLayout) root.findViewById(R.id.layout_control_panel);
        headControlPanel = (RelativeLayout) root.findViewById(R.id.layout_head_control);
        backButton = (ImageView) root.findViewById(R.id.iv_back);
        backLayout = (RelativeLayout) root.findViewById((R.id.layout_simleplayer_back));
        networkChangeLayout = (RelativeLayout) root.findViewById(R.id.layout_network_change);
        bufferingLayout = (RelativeLayout) root.findViewById(R.id.layout_video_buffering);
        errorLayout = (RelativeLayout) root.findViewById(R.id.layout_video_error);
        bufferingIcon = (ImageView) root.findViewById(R.id.iv_video_buffering);
        bufferingText = (TextView) root.findViewById(R.id.tv_video_buffering);

        scheduleHideControls();
    }

    private void bindListeners() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The controller is created on the first click from the values stored by setup.
                if (player == null) {
                    createPlayer(videoPath, videoName, sourceId);
                }

                // play status: 3 = not started, 2 = paused, 1 = playing
                if (player.getPlayStatus() == 3) {
                    requestFocusForStart();
                    showPlayingState();
                } else if (player.getPlayStatus() == 2) {
                    requestFocusForResume();
                    showPlayingState();
                } else if (player.getPlayStatus() == 1) {
                    // Goes through pause(), which clears pausedByFocusLoss, so a later focus gain
                    // does not restart a video the user paused.
                    pause();
                    showPausedState();
                }
            }
        });


        // Does nothing without a ControlListener. Otherwise the listener changes the layout, and
        // this handler only swaps the icon and flips the flag.
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    if (fullScreen) {
                        controlListener.onExitFullScreen();
                        showExpandIcon();
                        fullScreen = false;
                    } else {
                        controlListener.onEnterFullScreen();
                        showShrinkIcon();
                        fullScreen = true;
                    }

                }
            }
        });

        pauseSwitchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay button only resumes a paused controller, and it calls resume
                // directly without requesting audio focus.
                if (player != null && player.getPlayStatus() == 2) {
                    player.resume();
                    showPlayingState();
                }
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set from code through setSeekBarProgress arrives
                // with fromUser false and is ignored here.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Any touch shows both panels and schedules another hide. Returning false leaves the event
        // to other handlers.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controlPanel.setVisibility(View.VISIBLE);
                headControlPanel.setVisibility(View.VISIBLE);
                scheduleHideControls();
                return false;
            }
        });
    }

    /**
     * Each call posts a new hide without removing earlier pending ones, so the panels disappear
     * when the oldest pending hide runs.
     */
    private void scheduleHideControls() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlPanel.setVisibility(View.GONE);
                headControlPanel.setVisibility(View.GONE);
            }
        }, 3000);
    }


    private void createPlayer(String videoPath, String videoName, Long streamId) {
        player = new PlayerController(getContext(), activity, this, videoName, videoPath, streamId);
    }

    /**
     * Unlike the play button, this does nothing when the controller is already playing (status 1).
     */
    public void play() {
        if (player == null) {
            createPlayer(videoPath, videoName, sourceId);
        }

        if (player != null) {
            if (player.getPlayStatus() == 3) {
                requestFocusForStart();
                showPlayingState();
            } else if (player.getPlayStatus() == 2) {
                requestFocusForResume();
                showPlayingState();
            }
        }
    }

    /**
     * Clears pausedByFocusLoss first so that a focus gain after a deliberate pause does not
     * resume. It pauses only when the status is playing and leaves the UI to the caller.
     */
    public void pause() {
        pausedByFocusLoss = false;
        if (player != null) {
            if (player.getPlayStatus() == 1) {
                player.pause();
            }
        }
    }

    /**
     * Starts playback only if transient focus on the music stream is granted. The audio manager is
     * fetched on first use and kept so that onDetachedFromWindow can give up the focus;
     * requestFocusForResume works the same way but resumes instead.
     */
    private void requestFocusForStart() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (player != null) {
                player.startPlayback();
            }
        }
    }

    private void requestFocusForResume() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (player != null)
                player.resume();
        }
    }

    /**
     * Returns not started (3) while no controller exists, so callers can treat a missing
     * controller as a fresh player.
     */
    public int getPlayStatus() {
        int status = 3;
        if (player != null) {
            status = player.getPlayStatus();
        }
        return status;
    }

    /**
     * Passes the mode only to the controller. The icon and the fullScreen flag stay under the
     * fullscreen button's control.
     */
    public void setFullScreen(boolean fullscreen) {
        if (player != null)
            player.setFullScreen(fullscreen);
    }

    public FrameLayout getPlayerView() {
        return playerContainer;
    }

    public void setCurrentTime(String time) {
        currentTimeText.setText(time);
    }

    public void setDuration(String duration) {
        durationText.setText(duration);
    }

    /**
     * The pause report goes out first. stopTiming then sends the range report only if a playing
     * stretch was being timed.
     */
    public void showPausedState() {
        playButton.setImageResource(R.drawable.play3);
        pauseSwitchButton.setVisibility(VISIBLE);
        coverLayer.setVisibility(VISIBLE);
        reportPause();
        stopTiming();
    }


    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.play3);
    }

    /**
     * Reports progress and then starts timing. Repeated calls while timing keep the original begin
     * time.
     */
    public void showPlayingState() {
        playButton.setImageResource(R.drawable.pause3);
        pauseSwitchButton.setVisibility(GONE);
        coverLayer.setVisibility(GONE);
        reportResume();
        startTiming();
    }


    public void showShrinkIcon() {
        fullScreenButton.setImageResource(R.drawable.player2_out_full);
    }

    public void showExpandIcon() {
        fullScreenButton.setImageResource(R.drawable.player2_in_full);
    }

    public void setSeekBarMax(int max) {
        progressBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setSeekBarSecondProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    /**
     * Stores the size for getUiWidth and getUiHeight; both getters return null until this is
     * called.
     */
    public void setUiSize(int width, int height) {
        this.uiWidth = width;
        this.uiHeight = height;
    }

    public Integer getUiHeight() {
        return uiHeight;
    }

    public Integer getUiWidth() {
        return uiWidth;
    }

    /**
     * Sends onProgress with the current time only while the status reads not started or paused.
     */
    public void reportResume() {
        if (bizId != null && bizId > 0
                && player != null && statsReporter != null
                && (getPlayStatus() == 3
                || getPlayStatus() == 2)) {
            //播放状态回调
            statsReporter.onProgress(bizId, player.getCurrentTime(), 0);
        }
    }

    /**
     * Sends onStateChanged with the current time for any status other than not started.
     */
    public void reportPause() {
        if (bizId != null && bizId > 0
                && player != null && statsReporter != null
                && getPlayStatus() != 3) {
            //播放状态回调
            statsReporter.onStateChanged(bizId, player.getCurrentTime(), 1);
        }
    }

    /**
     * Sends the begin and end times together with the duration. uid and gid are passed as they
     * stand, so they are null if setUid or setGid was never called.
     */
    public void reportPlayRecord() {
        if (bizId != null && bizId > 0
                && player != null && statsReporter != null) {

            Log.d("123hiido",  "end");
            //播放区间回调
            statsReporter.onRangeChanged(uid, gid, bizId, beginMilli, endMilli, player.getDuration());
        }
    }

    /**
     * UI变化事件监听器
     */
    public interface ControlListener {

        /**
         * 进入全屏
         */
        void onEnterFullScreen();

        /**
         * 退出全屏
         */
        void onExitFullScreen();

        /**
         * 按下后退按钮
         */
        void onBackClick();


    }
}
