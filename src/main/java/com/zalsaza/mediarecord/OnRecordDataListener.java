package com.zalsaza.mediarecord;

/**
 * Result of taking a picture from the camera preview.
 */
public interface OnRecordDataListener {
    /**
     * @param path    the file the picture was written to
     * @param success false when the picture could not be written
     */
    void onRecordData(String path, boolean success);
}
