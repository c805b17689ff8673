package com.zalsaza.statistics;

/**
 * Debug switches of the recording code; all off in release builds.
 */
public class DebugConfig {
    /**
     * Compile-time constants: code guarded by a false switch is left out of the build.
     */
    public static final boolean DEBUG_MediaRecord = false;
    public static final boolean DEBUG_Mediacodec = false;
    public static final boolean DEBUG_MediacodecAudioEncoder = false;
    /** Logs the size of every video packet and dumps raw frames. */
    public static final boolean DEBUG_YUV_OUT = false;
}
