package com.zalsaza.mediarecord.audio;

public interface IPcmFrameListener {
    /**
     * @param data PCM samples; only the first size bytes are valid
     */
    void onGetPcmFrame(byte[] data, int size);
}
