/*
 * Exposes static logging settings that are only readable here: logging starts enabled at level
 * INFO.
 */
package com.yy.yycloud.bs2.conf;

public class ConfigLogging {
    private static boolean enabled = true;

    private static Level level = Level.INFO;

    public static boolean isEnabled() {
        return enabled;
    }

    public static Level getLevel() {
        return level;
    }

    /**
     * Constants run from TRACE to ERROR, so the ordinal rises with severity.
     */
    public enum Level {
        TRACE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }
}
