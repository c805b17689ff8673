package com.alrelix.grouputil.ui.video.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.YYTexTurePlayer;

/**
 * Drives the full-screen player page: puts the player's view into video_view, plays the path
 * (an online url or a local file) and keeps the control bar (play button, progress, times and
 * full-screen button) in step with the player's messages. Play states follow the player page:
 * 1 playing, 2 paused, 3 stopped (not started, ended or stopped).
 */
public class VideoPlayerController {
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    private final Activity activity;
    private final String videoPath;
    private final String flag;
    private BasePlayer player;
    private int playState = STATE_STOPPED;
    /** Where to continue on the first start, in ms; 0 plays from the beginning. */
    private long startPosition;
    private boolean started;

    private ImageView playButton;
    private ImageView fullScreenButton;
    private SeekBar seekBar;
    private TextView playTimeText;
    private TextView durationText;

    public VideoPlayerController(Activity activity, String type, String videoPath, String token, String title,
                                 int position, String flag, String videoType, Long playProgress, Long resId) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.flag = flag;
        this.startPosition = playProgress == null ? 0 : playProgress;
        initViews();
        initPlayer();
    }

    private void initViews() {
        playButton = (ImageView) activity.findViewById(R.id.iv_video_play);
        fullScreenButton = (ImageView) activity.findViewById(R.id.iv_video_full_screen);
        seekBar = (SeekBar) activity.findViewById(R.id.sb_video_progress);
        playTimeText = (TextView) activity.findViewById(R.id.tv_video_play_time);
        durationText = (TextView) activity.findViewById(R.id.tv_video_duration);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else if (playState == STATE_PAUSED) {
                    resume();
                } else {
                    start();
                }
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean portrait = activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null && playState != STATE_STOPPED) {
                    player.setTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private void initPlayer() {
        player = new YYTexTurePlayer(activity, null);
        FrameLayout videoLayout = (FrameLayout) activity.findViewById(R.id.video_view);
        videoLayout.addView(player.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        player.setCacheMode("online".equals(flag) ? BasePlayer.CACHE_MODE_CALLBACK : BasePlayer.CACHE_MODE_NONE);
        player.setOnMessageListener(new BasePlayer.OnMessageListener() {
            @Override
            public void handleMsg(BasePlayer.MsgParams msg) {
                switch (msg.type) {
                    case BasePlayer.MSG_PREPARED:
                        playState = STATE_PLAYING;
                        long length = player.getLength();
                        seekBar.setMax((int) length);
                        durationText.setText(DateUtils2.formatDuration(length));
                        if (startPosition > 0) {
                            player.setTime(startPosition);
                            startPosition = 0;
                        }
                        playButton.setImageResource(R.drawable.pause3);
                        break;
                    case BasePlayer.MSG_PROGRESS:
                        seekBar.setProgress((int) msg.param1);
                        playTimeText.setText(DateUtils2.formatDuration(msg.param1));
                        break;
                    case BasePlayer.MSG_PAUSED:
                        playState = STATE_PAUSED;
                        playButton.setImageResource(R.drawable.play3);
                        break;
                    case BasePlayer.MSG_END:
                    case BasePlayer.MSG_STOPPED:
                    case BasePlayer.MSG_ERROR:
                        playState = STATE_STOPPED;
                        started = false;
                        playButton.setImageResource(R.drawable.play3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** Starts playback unless it is already running; a paused player goes on where it stopped. */
    public void start() {
        if (player == null || videoPath == null) {
            return;
        }
        if (playState == STATE_PAUSED) {
            resume();
            return;
        }
        if (!started) {
            started = true;
            player.playUrl(videoPath);
        }
    }

    /** Continues a paused player; a player that never started or has stopped is left alone. */
    public void resume() {
        if (player != null && playState == STATE_PAUSED) {
            player.play();
            playState = STATE_PLAYING;
            playButton.setImageResource(R.drawable.pause3);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pausePlay();
            playState = STATE_PAUSED;
            playButton.setImageResource(R.drawable.play3);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getPlayState() {
        return playState;
    }

    /** Current position in ms (0 once released). */
    public Long getPlayTime() {
        return player == null ? 0L : player.getTime();
    }

    /** Length of the video in ms (0 before it is known or once released). */
    public Long getVideoLength() {
        return player == null ? 0L : player.getLength();
    }

    public void switchToLandscape(boolean fullScreen) {
        if (player != null) {
            player.setFullScreenSize(fullScreen);
        }
        fullScreenButton.setImageResource(R.drawable.player2_out_full);
    }

    public void switchToPortrait(boolean fullScreen) {
        if (player != null) {
            player.setFullScreenSize(!fullScreen);
        }
        fullScreenButton.setImageResource(R.drawable.player2_in_full);
    }

    public void release() {
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }
        playState = STATE_STOPPED;
        started = false;
    }
}
