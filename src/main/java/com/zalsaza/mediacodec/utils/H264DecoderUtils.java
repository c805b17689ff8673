package com.zalsaza.mediacodec.utils;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Picks the device's H.264 decoder.
 */
@TargetApi(16)
public class H264DecoderUtils {
    public static final String MIME_TYPE = "video/avc";
    private static String sCodecName = null;

    /**
     * Name of the first H.264 decoder, hardware ones before "OMX.google" software ones; null when
     * there is none.
     */
    @SuppressWarnings("deprecation")
    public static synchronized String getCodecName() {
        // Only a found name is cached; when there is none, every call scans the list again.
        if (sCodecName != null) {
            return sCodecName;
        }
        String software = null;
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MIME_TYPE)) {
                    // The first hardware decoder wins at once. A software one is kept only as a
                    // fallback, and it is the first one found.
                    if (isSoftware(info.getName())) {
                        if (software == null) {
                            software = info.getName();
                        }
                    } else {
                        sCodecName = info.getName();
                        return sCodecName;
                    }
                }
            }
        }
        sCodecName = software;
        return sCodecName;
    }

    static boolean isSoftware(String name) {
        return name.startsWith("OMX.google.") || name.startsWith("c2.android.");
    }
}
