package com.zalsaza.mediaedit.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.zalsaza.mediaedit.utils.MediaExtractorUtils;

import java.io.IOException;

/**
 * The first audio track of a file, opened for decoding.
 */
@TargetApi(16)
public class MediaCodecAudioDecoder {
    private static final String TAG = "MediaCodecAudioDecoder";

    private final MediaExtractor mExtractor = new MediaExtractor();
    private int mTrackIndex = -1;
    /**
     * Stays null, and mTrackIndex stays -1, when the file cannot be opened or has no audio track.
     */
    private MediaFormat mInputFormat;

    /**
     * A file that cannot be opened, or has no audio track, leaves the decoder without a format.
     */
    public MediaCodecAudioDecoder(String path) {
        // IOException is logged, not thrown, so callers must check for a missing format.
        try {
            mExtractor.setDataSource(path);
            mTrackIndex = MediaExtractorUtils.getFirstAudioTrack(mExtractor);
            if (mTrackIndex >= 0) {
                // Only the selected track's samples are returned by the extractor.
                mExtractor.selectTrack(mTrackIndex);
                mInputFormat = mExtractor.getTrackFormat(mTrackIndex);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + path, e);
        }
    }
}
