package com.zalsaza.yuv;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug dump of raw frames sent to the encoder, one file per recording.
 */
public class YUV {
    private static FileOutputStream sOutput = null;

    /**
     * Appends one raw frame to the dump file, opening it on the first frame.
     */
    public static synchronized void writeYUV(String path, byte[] frame) {
        try {
            // Opened on the first frame only; the path of later calls is ignored until
            // stopWriteYUV() resets the stream.
            if (sOutput == null) {
                // Not in append mode, so a file already at the path is overwritten.
                sOutput = new FileOutputStream(path);
            }
            sOutput.write(frame);
        } catch (IOException e) {
            Log.e("YUV", "write dump failed", e);
        }
    }

    /**
     * Closes the dump file of the recording that ended.
     */
    public static synchronized void stopWriteYUV() {
        if (sOutput != null) {
            try {
                sOutput.close();
            } catch (IOException e) {
                Log.e("YUV", "close dump failed", e);
            }
            // Cleared even when close fails, so the next recording opens a new file.
            sOutput = null;
        }
    }
}
