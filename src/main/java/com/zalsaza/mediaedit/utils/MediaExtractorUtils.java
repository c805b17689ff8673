package com.zalsaza.mediaedit.utils;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;

@TargetApi(16)
public class MediaExtractorUtils {
    /**
     * Index of the first track whose mime starts with "video/", or -1.
     */
    public static int getFirstVideoTrack(MediaExtractor extractor) {
        return getFirstTrack(extractor, "video/");
    }

    /**
     * Index of the first track whose mime starts with "audio/", or -1.
     */
    public static int getFirstAudioTrack(MediaExtractor extractor) {
        return getFirstTrack(extractor, "audio/");
    }

    private static int getFirstTrack(MediaExtractor extractor, String prefix) {
        // Tracks are checked in the extractor's order, so when several match, the lowest index
        // wins.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            // A track without a mime is skipped rather than failing the search.
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }
}
