/*
 * Plays one audio file at a time through a single static MediaPlayer shared by all callers. play
 * creates the player on first use, or stops and resets the current one. It then loads, prepares
 * synchronously and starts the new file. release frees the player, so the next play builds a fresh
 * one.
 */
package com.alrelix.grouputil.ui.chat.widget.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class VoicePlayer {
    private static MediaPlayer mediaPlayer;
    private static boolean paused;


    /**
     * 播放
     *
     * @param filePath
     */
    public static void play(String filePath, MediaPlayer.OnCompletionListener listener) {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false after the reset makes MediaPlayer call the completion
                    // listener as well.
                    mp.stop();
                    mp.reset();
                    return false;
                }
            });
        } else {
            mediaPlayer.stop();
            // Reset returns the player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置播放完成后的监听
            mediaPlayer.setOnCompletionListener(listener);
            // prepare blocks until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // On an IOException nothing plays and the completion listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 当正在播放时，应该把播放器暂停
     */
    public static void pause() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * 释放
     */
    public static void release() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field sends the next play through the creation branch.
            mediaPlayer = null;
        }
    }

}
