/*
 * Wraps a java.util.logging Logger and gates each message on ConfigLogging: a message is formatted
 * and written only when logging is enabled and the configured level's ordinal is at or below the
 * ordinal of the message's own level. Debug and info both write at java.util.logging INFO, and
 * warn writes at WARNING. Every line gets a prefix such as "[BS2SDK]
 * [com.yy.yycloud.bs2.stat.StatReporter]  ".
 */
package com.yy.yycloud.bs2.util;

import com.yy.yycloud.bs2.conf.ConfigLogging;

import java.util.logging.Logger;

/**
 * Logging API for the SDK.
 *
 *
 */
public class BS2Logger {
    private Logger logger;
    private String className;

    private BS2Logger(Logger logger, String className) {
        this.logger = logger;
        this.className = className;
    }

    private String prefix() {
        return String.format("[%s] [%s]  ", "BS2SDK", className);
    }

    public static BS2Logger forClass(Class<?> clazz) {
        return new BS2Logger(Logger.getLogger(clazz.getName()), clazz.getName());
    }

    public void debug(String fmt, Object... args) {
        if (ConfigLogging.isEnabled() && ConfigLogging.getLevel().ordinal() <=
                ConfigLogging.Level.DEBUG.ordinal()) {
            // fmt goes through String.format, so a specifier such as %d given a non-integer
            // argument throws IllegalFormatException.
            logger.info(prefix() + String.format(fmt, args));
        }
    }
    public void info(String fmt, Object... args) {
        if (ConfigLogging.isEnabled() && ConfigLogging.getLevel().ordinal() <=
                ConfigLogging.Level.INFO.ordinal()) {
            logger.info(prefix() + String.format(fmt, args));
        }
    }
    public void warn(String fmt, Object... args) {
        if (ConfigLogging.isEnabled() && ConfigLogging.getLevel().ordinal() <=
                ConfigLogging.Level.WARN.ordinal()) {
            logger.warning(prefix() + String.format(fmt, args));
        }
    }
}
