package com.zalsaza.api.process;

/**
 * Progress and outcome of a media job (export, effect or mux).
 */
public interface IMediaListener {
    /**
     * @param progress 0.0 to 1.0
     */
    void onProgress(float progress);

    void onEnd();

    void onError(String errMsg);
}
