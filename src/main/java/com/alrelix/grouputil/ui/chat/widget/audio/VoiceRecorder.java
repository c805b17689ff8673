/*
 * Records microphone audio into AMR-NB files with random names in a directory. startRecording
 * builds a new MediaRecorder and reports onPrepare or onPrepareFail to the callback. getVoiceLevel
 * samples loudness only while the prepared flag is set. stopRecording finishes the file, and
 * cancelRecording also deletes it and clears the path.
 */
package com.alrelix.grouputil.ui.chat.widget.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 语音录制工具类，可通过getInstance获取单例
 */
public class VoiceRecorder {
    private static VoiceRecorder instance;
    private MediaRecorder recorder;
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    private String dirPath;
    private boolean prepared;
    private RecordCallback listener;

    public interface RecordCallback {
        void onPrepare();

        void onPrepareFail();
    }


    public void setCallback(RecordCallback callback) {
        this.listener = callback;
    }

    public VoiceRecorder(String dirPath) {
        this.dirPath = dirPath;
    }

    /**
     * Only the first call's dirPath is used; later calls return the existing object whatever path
     * they pass.
     */
    public static VoiceRecorder getInstance(String dirPath) {
        if (instance == null)
            synchronized (VoiceRecorder.class) {
                instance = new VoiceRecorder(dirPath);
            }
        return instance;
    }


    //开始录音
    public void startRecording() {
        // Cleared first so getVoiceLevel returns 1 if this setup fails.
        prepared = false;
        if (null != recorder) recorder.reset();
        try {
            recorder = new MediaRecorder();
            //设置麦克风
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // mkdir creates only the last directory level.
                dir.mkdir();
            }
            File file = new File(dir, generateFileName());
            filePath = file.getAbsolutePath();

            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, so level reads never hit an unstarted recorder.
            prepared = true;
            if (listener != null) listener.onPrepare();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onPrepareFail();
        }
    }

    /**
     * 获得声音的等级
     *
     * @param maxLvel 最大等级
     * @return 声音等级，最小为1
     */
    public int getVoiceLevel(int maxLvel) {
        // getMaxAmplitude gives the peak since its previous call. With maxLvel 7, a peak of 3092
        // gives 21644 / 6184 = 3, plus 1 is 4, and silence gives 1.
        int voiceLevel = 1;
        if (prepared) {
            try {
                int maxAmplitude = recorder.getMaxAmplitude();
                //录到的最大声音
                voiceLevel = (maxLvel * maxAmplitude) / 6184 + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return voiceLevel;
    }

    /**
     * 释放资源
     */
    public void stopRecording() {
        if (recorder != null) {
            try {
                // If stop throws, release and the null assignment are skipped.
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消录音
     */
    public void cancelRecording() {
        // Stopping first closes the file before it is deleted.
        stopRecording();
        if (filePath != null) {
            File file = new File(filePath);
            file.delete();
            // Cleared so getFilePath returns null after a cancel.
            filePath = null;
        }
    }

    /**
     * 随机生成名字
     */
    private String generateFileName() {
        // A random UUID keeps each recording's name distinct within the directory.
        return UUID.randomUUID().toString() + ".amr";
    }
}
