package com.yy.update.log;

/**
 * Where the update SDK's log lines go when the app hands in its own log; without it Logger2
 * writes them to a file under UpdateConfig's root directory.
 */
public interface HttpClientConfig {

    /**
     * @param priority an android.util.Log priority
     */
    void log(int priority, String logInfo, Object... args);
}
