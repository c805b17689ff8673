package com.alrelix.grouputil_framework.cache;

/**
 * A cache failure for one key, with a short tip on what went wrong.
 */
public class CacheException extends Exception {

    private static final long serialVersionUID = -3180349516735431862L;

    private String key;
    private String tip;

    /**
     * key, tip and the message all stay null.
     */
    public CacheException() {
    }

    public CacheException(String key, String tip) {
        // The message reads "key: tip".
        super(key + ": " + tip);
        this.key = key;
        this.tip = tip;
    }

    public CacheException(String key, String tip, Throwable e) {
        super(key + ": " + tip, e);
        this.key = key;
        this.tip = tip;
    }

    public String getKey() {
        return key;
    }

    public String getTip() {
        return tip;
    }
}
