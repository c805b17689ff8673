/*
 * Drives one player for a single url and keeps a SimplePlayerView in step with it. The constructor
 * creates the player and its message listener at once; after that, callers use startPlayback,
 * pause, resume, seekTo and release. Player messages, dispatched by numeric type, update
 * playStatus, the time labels and seek bar, the surface size and an optional cache file. Once
 * release has run, the getters that check for a null player return defaults.
 */
package com.alrelix.player.video.d;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.alrelix.player.video.a.VideoSize;
import com.alrelix.player.video.c.BufferWriter;
import com.alrelix.player.video.util.FileUtils2;
import com.alrelix.player.video.util.VideoUtils;
import com.alrelix.player.video.view.SimplePlayerView;
import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.YYTexTurePlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * 视频播放控制器, 处理播放器消息回调并更新ui上的数据
 */
public class PlayerController {
    /**
     * 播放器
     */
    private BasePlayer player = null;
    private Bundle options = null;
    private SimplePlayerView playerView = null;
    private String title;
    private String url;
    private Long duration;
    /**
     * Codes used here: 1 after prepared or resume, 2 after pause, and 3 after stop or reaching the
     * end; it starts at 3.
     */
    private int playStatus = 3;
    private Context context;
    private Activity activity;

    private BufferWriter bufferWriter = null;
    /**
     * Sum of the bytes received in type-10 cache messages, logged in KB when playback reaches the
     * end.
     */
    private int bufferedSize = 0;
    private RandomAccessFile bufferFile = null;
    private String cacheFileName = null;
    private final String cacheDir = FileUtils2.getExternalStoragePath() + "/videoBuffer/";
    /**
     * Static, so a url played again by a later controller in the same process gets the same cache
     * file name.
     */
    private static HashMap<String, String> urlFileNames = new HashMap<String, String>();

    private boolean sizeAdjusted = false;

    /**
     * 暂停状态
     */
    private boolean paused = false;

    /**
     * The player is built inside this constructor, so playerView must already provide its player
     * container when it is passed in.
     */
    public PlayerController(Context context, Activity activity, SimplePlayerView playerView, String title, String url, Long duration) {
        this.context = context;
        this.activity = activity;
        this.playerView = playerView;
        this.title = title;
        this.url = url;
        this.duration = duration;
        initPlayer();
    }

    /**
     * 播放状态
     *
     * @return
     */
    public int getPlayStatus() {
        return playStatus;
    }

    private void initPlayer() {
        player = new YYTexTurePlayer(context, options);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout's TRUE value, which turns on centring for the player container.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        playerView.getPlayerView().setLayoutParams(params);
        playerView.getPlayerView().addView(player.getView());
        player.initPlayerLog2(FileUtils2.getMoviesDirectory(), "playercore.txt", true);
        player.useHttpDns(true);
        player.setRenderingFlag(true);
        player.setOnMessageListener(new BasePlayer.OnMessageListener() {//消息回调
            @Override
            public void handleMsg(BasePlayer.MsgParams paramst) {
                switch (paramst.type) {
                    case 7:
                        Log.d("SimplePlayerController", "play error");
                        //播放异常
                        closeBufferFile();
                        break;
                    case 6:
                        playStatus = 3;
                        Log.d("SimplePlayerController", "play reach end, current play time:" + paramst.param1);
                        //播放到末尾
                        Log.d("SimplePlayerController", "mFileDataSize: " + bufferedSize / 1024);
                        closeBufferFile();
                        playerView.showPlayIcon();
                        playerView.reportPause();
                        break;
                    case 2:
                        playStatus = 3;
                        Log.d("SimplePlayerController", "play stopped");
                        //播放停止
                        break;
                    case 9:
                        // Runs only while sizeAdjusted is false; param1 and param2 carry the
                        // source width and height.
                        if (!sizeAdjusted) {
                            Log.d("123videotest", "get video size: " + paramst.param1 + "x" + paramst.param2);
                            //如果原始视频尺寸获得，做界面尺寸的调整
                            Integer uiWidth = playerView.getUiWidth();
                            Integer uiHeight = playerView.getUiHeight();
                            if (uiWidth != null && uiHeight != null) {
                                Log.d("123videotest", "ui:" + uiWidth + "x" + uiHeight);
                                //根据原始视频大小及UI界面大小设置视频显示的大小
                                VideoSize videoSize = calculateVideoSize(uiWidth, uiHeight, (int) paramst.param1, (int) paramst.param2);
                                Log.d("123videotest", "adjust video size: " + videoSize.getWidth() + "x" + videoSize.getHeight());
                                // Both -1 is calculateVideoSize's signal that the fitted landscape
                                // height fell short of the UI height, so the code fits to the
                                // display width instead.
                                if (videoSize.getWidth() == -1 && videoSize.getHeight() == -1) {
                                    //计算比例照样固定宽度显示
                                    int w = activity.getWindowManager().getDefaultDisplay().getWidth();
                                    // Height keeps the source aspect at display width: a 1280x720
                                    // source on a 1080-wide display gives 720/1280*1080 = 607.5,
                                    // truncated to 607.
                                    int h = (int) ((float) paramst.param2 / (float) paramst.param1 * w);
                                    Log.d("SimplePlayerController", "adjust video size: " + w + "x" + h);
                                    player.resetSurfaceView();
                                    player.updateView(w, h, (int) paramst.param1, (int) paramst.param2);
                                    return;
                                } else {
                                    //采用视频播放器计算的尺寸来显示
                                    player.resetSurfaceView();
                                    player.updateView(videoSize.getWidth(), videoSize.getHeight(), (int) paramst.param1, (int) paramst.param2);
                                }
                            } else {
                                // Without UI dimensions the same display-width fit is used.
                                int w = activity.getWindowManager().getDefaultDisplay().getWidth();
                                int h = (int) ((float) paramst.param2 / (float) paramst.param1 * w);
                                Log.d("SimplePlayerController", "adjust video size: " + w + "x" + h);
                                player.resetSurfaceView();
                                player.updateView(w, h, (int) paramst.param1, (int) paramst.param2);
                            }
                        }
                        break;
                    case 3:
                        // param1 is the position in ms; the int value drives the seek bar, whose
                        // maximum is set when the player reports it is prepared.
                        int currentInt = (int) paramst.param1;
                        int songTotal = (int) (paramst.param1 / 1000 / 60);
                        int songSec = (int) (paramst.param1 / 1000 % 60);
                        // Zero-padded mm:ss, e.g. 125000 ms is 2 min 5 s, shown as 02:05; minutes
                        // do not roll into hours, so 75 minutes shows as 75.
                        String songCurrent = (songTotal >= 10 ? songTotal : "0" + songTotal) + ":" + (songSec >= 10 ? songSec : "0" + songSec);
                        playerView.setCurrentTime(songCurrent);
                        playerView.setSeekBarProgress(currentInt);
                        break;
                    case 1:
                        playStatus = 1;
                        //准备成功
                        long duration = player.getLength();
                        int absTotal = (int) (duration / 1000 / 60);
                        int absSec = (int) (duration / 1000 % 60);
                        playerView.setCurrentTime("00:00");
                        playerView.setDuration("/" + (absTotal >= 10 ? absTotal : "0" + absTotal) + ":" + (absSec >= 10 ? absSec : "0" + absSec));
                        playerView.setSeekBarMax((int) duration);
                        break;
                    case 4:
                        playStatus = 2;
                        //暂停
                        break;
                    case 10:
                        // Each cache message carries a file position and the bytes to place there.
                        long pos = paramst.bundle.getLong("pos");
                        byte[] buf = paramst.bundle.getByteArray("data");
                        // Counted whether or not a writer is set, so this tracks received bytes,
                        // not written ones.
                        bufferedSize += buf.length;
                        if (bufferWriter != null) {
                            bufferWriter.writeAsync(bufferFile, pos, buf);
                        }
                        //缓存数据
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 根据Ui的高宽和原始视频的高宽进行适配
     *
     * @param uiWidth
     * @param uiHeight
     * @param videoWidth
     * @param videoHeight
     * @return
     */
    private VideoSize calculateVideoSize(int uiWidth, int uiHeight, int videoWidth, int videoHeight) {
        Integer width, height;
        VideoSize videoSize = new VideoSize();
        // Landscape source: width is capped at the UI width and height follows the aspect ratio
        // using integer division.
        if (videoWidth > videoHeight) {
            if (videoWidth > uiWidth) {
                width = uiWidth;
            } else {
                width = videoWidth;
            }
            // Example: a 1080x600 UI and a 1920x1080 video give width 1080 and height
            // 1080*1080/1920 = 607, which is kept since 607 >= 600; with a 1080x1920 UI, 607 is
            // too short and both become -1.
            height = width * videoHeight / videoWidth;
            if (height < uiHeight) {
                width = -1;
                height = -1;
            }
        } else {
            // Portrait or square source: height is set to uiHeight whichever way the comparison
            // goes, and width scales from it. For example, a 1080x1920 UI and a 720x1280 video
            // give 1080x1920.
            if (videoHeight > uiHeight) {
                height = uiHeight;
            } else {
                height = uiHeight;
            }
            width = height * videoWidth / videoHeight;
        }
        videoSize.setWidth(width);
        videoSize.setHeight(height);
        return videoSize;
    }


    /**
     * 全屏
     */
    public void setFullScreen(boolean fullscreen) {
        if (player != null) {
            player.setFullScreenSize(fullscreen);
        }
    }


    /**
     * Does nothing when no file is open; the field is nulled even if close throws.
     */
    private void closeBufferFile() {
        if (bufferFile != null) {
            try {
                bufferFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bufferFile = null;
        }
    }

    /**
     * Creates the cache directory first so that opening in "rw" mode can create the file; if the
     * open fails, bufferFile is left unchanged.
     */
    private void openBufferFile() {
        try {
            FileUtils2.createDirectory(cacheDir);
            bufferFile = new RandomAccessFile(cacheDir + getCacheFileName(), "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * An extension that is non-empty and contains neither m3u8 nor mp4 becomes mp4, so "avi" gives
     * a .mp4 name; an empty extension is kept as it is.
     */
    private String getCacheFileName() {
        if (urlFileNames.containsKey(url)) {
            cacheFileName = urlFileNames.get(url);
            return cacheFileName;
        } else {
            String ext = FileUtils2.getFileExtension(url);
            if (!TextUtils.isEmpty(ext)
                    && !ext.contains("m3u8") & !ext.contains("mp4")
                    ) {
                ext = "mp4";
            }
            cacheFileName = VideoUtils.generateFileName() + "." + ext;
            urlFileNames.put(url, cacheFileName);
            return cacheFileName;
        }
    }


    public boolean isPlaying() {
        if (player == null) {
            return false;
        } else {
            return player.isPlaying();
        }
    }

    public void seekTo(long seekPosition) {
        player.setTime(seekPosition);
    }

    /**
     * stop runs before the resources are freed. Afterwards player is null, so isPlaying,
     * getCurrentTime and getDuration return their defaults.
     */
    public void release() {
        stop();
        if (player != null) {
            Log.d("SimplePlayerController", "releasePlayer begin");
            releasePlayer();
            Log.d("SimplePlayerController", "releasePlayer end");
        }
    }

    public void startPlayback() {
        if (player == null) {
            return;
        }
        Log.i("SimplePlayerController", "-----YCloudplayer--paly---------" + url + " state=" + player.getPlayerState() + " mPlayStatus" + playStatus);
        // A player that is already playing, or that reports state 4, is left alone, so repeated
        // calls do not restart the stream.
        if (player.isPlaying() || player.getPlayerState() == 4) {
            return;
        }
        if (VideoUtils.isUnsupportedUrl(url)) {
            return;
        }
        try {
            if (url.startsWith("http") || url.startsWith("https")) {
                player.setCacheMode(2);
            } else {
                player.setCacheMode(0);
            }
            player.setCacheMode(0);
            player.setFullViewMode(false);
            player.playUrl(url);
            // The cache file is opened only after playUrl, and only for urls that VideoUtils marks
            // as needing a buffer.
            if (VideoUtils.isBufferRequired(url)) {
                openBufferFile();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets playStatus to 1 at once instead of waiting for a player message, and does not check
     * that the player was paused.
     */
    public void resume() {
        if (player != null) {
            player.play();
            playStatus = 1;
        }
    }

    public void stop() {
        Log.d("SimplePlayerController", "stopPlay");
        if (player != null) {
            try {
                Log.d("SimplePlayerController", "stopPlay begin");
                player.stopPlay();
                Log.d("SimplePlayerController", "stopPlay end");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a playing player is paused; otherwise playStatus is left unchanged.
     */
    public void pause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pausePlay();
                playStatus = 2;
            }
        }
    }

    /**
     * 释放播放器, 并从播放窗口中移除, 不进行能否播放判断
     */
    public void releasePlayer() {
        // No null check here, so call it only while player is set, as release does; the view is
        // removed from playerView before the reference is dropped.
        player.releasePlayer();
        playerView.removeView(player.getView());
        player = null;
    }

    /**
     * Returns 0 once release has run.
     */
    public Long getCurrentTime() {
        if (player == null) {
            return 0L;
        } else {
            return player.getTime();
        }
    }

    public long getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getLength();
    }
}
