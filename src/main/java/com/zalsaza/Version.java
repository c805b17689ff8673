package com.zalsaza;

/**
 * Version of the media SDK, reported with its statistics.
 */
public class Version {
    /**
     * Reported as-is with the statistics.
     */
    private static final String VERSION = "2.1.0";

    public static String getVersion() {
        return VERSION;
    }
}
