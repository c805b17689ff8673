package com.zalsaza.mediacodec.utils;

/**
 * Whether H.264 may be decoded and encoded in hardware on this device, as MeidacodecConfig found.
 * Both are off until the config is loaded.
 */
public class HwCodecConfig {
    /**
     * volatile, so a value set on one thread is seen by the others. The two flags are separate, so
     * a reader may see one updated before the other.
     */
    private static volatile boolean sHw264DecodeEnabled = false;
    private static volatile boolean sHw264EncodeEnabled = false;

    public static boolean isHw264DecodeEnabled() {
        return sHw264DecodeEnabled;
    }

    public static boolean isHw264EncodeEnabled() {
        return sHw264EncodeEnabled;
    }

    public static void setHw264DecodeEnabled(boolean enabled) {
        sHw264DecodeEnabled = enabled;
    }

    public static void setHw264EncodeEnabled(boolean enabled) {
        sHw264EncodeEnabled = enabled;
    }
}
