package com.zalsaza.api.videorecord;

/**
 * Recorder events. Codes: 1 audio buffer size error, 2 audio record creation failed, 3 camera open
 * failed, 4 recording finished, 5 recorder error (extra holds the native return code), 8
 * statistics (extra holds them), 100 camera error.
 */
public interface VideoRecordErrorListener {
    /**
     * Not only errors: code 4 marks a finished recording and code 8 carries statistics.
     */
    void onVideoRecordError(int code, String extra);
}
