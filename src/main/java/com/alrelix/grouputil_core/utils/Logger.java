package com.alrelix.grouputil_core.utils;

import com.alrelix.grouputil_framework.log.LogManager;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * A logger named after a class, writing through the app log (Logger2) into the directory given
 * to init.
 */
public class Logger {

    public static class Config {
        /** directory of the log files; null keeps the log in memory only */
        public String logPath;
    }

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static void init(Config config) {
        // config must not be null.
        LogManager.init(config.logPath);
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public static void log(String tag, String msg) {
        // msg goes in as an argument to "%s", so a % inside it is not read as a format.
        Logger2.info(tag, "%s", msg);
    }

    public void debug(String msg) {
        Logger2.debug(tag, "%s", msg);
    }
}
