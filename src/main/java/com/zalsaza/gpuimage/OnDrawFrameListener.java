package com.zalsaza.gpuimage;

/**
 * Receives the recorded frames read back from the view.
 */
public interface OnDrawFrameListener {
    /**
     * @param data RGBA pixels of a viewWidth x viewHeight frame
     */
    void onDrawFrame(byte[] data, int viewWidth, int viewHeight);

    /**
     * The last frame has been handed over; the encoder may finish.
     */
    void onNotifyEncoderStop();
}
