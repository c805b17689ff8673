package com.zalsaza.mediarecord.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaFormat;

import com.zalsaza.mediaedit.InvalidOutputFormatException;

/**
 * Checks the formats the encoders settled on before they are muxed into an MP4.
 */
@TargetApi(16)
public class MediaFormatValidator {

    public static void validateVideoOutputFormat(MediaFormat format) {
        String mime = format == null ? null : format.getString(MediaFormat.KEY_MIME);
        if (!MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
            throw new InvalidOutputFormatException("Video codecs other than AVC is not supported, actual mime type: " + mime);
        }
    }

    public static void validateAudioOutputFormat(MediaFormat format) {
        String mime = format == null ? null : format.getString(MediaFormat.KEY_MIME);
        if (!MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) {
            throw new InvalidOutputFormatException("Audio codecs other than AAC is not supported, actual mime type: " + mime);
        }
    }
}
