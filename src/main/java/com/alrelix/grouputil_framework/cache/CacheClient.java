package com.alrelix.grouputil_framework.cache;

/**
 * A data cache kept in its own directory, given relative to the app's cache directory.
 */
public class CacheClient {

    private final String dir;

    public CacheClient(String dir) {
        this.dir = dir;
    }

    /**
     * The relative path as given, not resolved against the cache directory.
     */
    public String getDir() {
        return dir;
    }
}
