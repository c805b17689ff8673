package com.zalsaza.api.process;

import java.io.File;

/**
 * Reads a file's container and stream information through the native (FFmpeg) prober, which the
 * SDK's native libraries provide.
 */
public class MediaProbe {

    /**
     * Probes the file; null when it does not exist or cannot be read as media.
     */
    public MediaInfo getMediaInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        // A fresh MediaInfo is made per call, and any nonzero native result drops it, so a failed
        // probe never returns partly filled data.
        if (mediaProbeNative(path, info) != 0) {
            return null;
        }
        return info;
    }

    /**
     * Does nothing: the prober keeps no state between calls.
     */
    public void release() {
    }

    /**
     * Fills info from the file; 0 on success.
     */
    private native int mediaProbeNative(String path, MediaInfo info);
}
