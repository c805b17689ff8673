package com.zalsaza.mediarecord.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zalsaza.utils.LogUtil;

/**
 * Opens the microphone for 16-bit PCM, trying the sources suited to recording in turn.
 */
public class AudioRecorderCreator {
    private static final int[] AUDIO_SOURCES = new int[]{
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
    };

    /**
     * Returns an initialized AudioRecord, or null when no source could be opened.
     */
    public static AudioRecord create(int sampleRate, int channelConfig, int bufferSize) {
        for (int source : AUDIO_SOURCES) {
            AudioRecord record = null;
            try {
                record = new AudioRecord(source, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    return record;
                }
                record.release();
            } catch (Exception e) {
                LogUtil.w("AudioRecorderCreator", "audio source " + source + " failed: " + e);
                if (record != null) {
                    record.release();
                }
            }
        }
        return null;
    }
}
