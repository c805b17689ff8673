package com.zalsaza.mediarecord.utils;

import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;

public class MediaUtils {
    /**
     * Probes the file; null when it cannot be read.
     */
    public static MediaInfo getMediaInfo(String path) {
        // The probe is released in finally, so it is freed even when getMediaInfo throws.
        MediaProbe probe = new MediaProbe();
        try {
            return probe.getMediaInfo(path);
        } finally {
            probe.release();
        }
    }
}
