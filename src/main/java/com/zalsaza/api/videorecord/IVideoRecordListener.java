package com.zalsaza.api.videorecord;

public interface IVideoRecordListener {
    /**
     * success reports whether recording actually began.
     */
    void onStart(boolean success);

    void onStop(boolean success);

    /**
     * @param progress the recorder's progress value, never decreasing within a recording
     */
    void onProgress(float progress);
}
