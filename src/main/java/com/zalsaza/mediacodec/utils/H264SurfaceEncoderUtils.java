package com.zalsaza.mediacodec.utils;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Picks the device's H.264 encoder that takes its input from a Surface.
 */
@TargetApi(18)
public class H264SurfaceEncoderUtils {
    private static String sCodecName = null;

    /**
     * Name of the first H.264 encoder that accepts COLOR_FormatSurface; null when there is none.
     */
    @SuppressWarnings("deprecation")
    public static synchronized String getCodecName() {
        // Only a found name is cached; when there is none, every call scans the list again.
        if (sCodecName != null) {
            return sCodecName;
        }
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Uses the decoder's MIME type, matched ignoring case, so both look for the same
                // format.
                if (!type.equalsIgnoreCase(H264DecoderUtils.MIME_TYPE)) {
                    continue;
                }
                // getCapabilitiesForType may throw IllegalArgumentException; such a type is
                // skipped and the search goes on.
                try {
                    for (int format : info.getCapabilitiesForType(type).colorFormats) {
                        if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                            sCodecName = info.getName();
                            return sCodecName;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // the codec does not describe this type
                }
            }
        }
        return null;
    }
}
