package com.zalsaza.mediarecord;

public class VideoRecordConstants {
    /** Bundle key: false records video without audio. */
    public static final String PARAMS_KEY_ENABLE_AUDIO_RECORD = "enable_audio_record";
}
