/*
 * Cache exception for a missing key; the argument constructors pass the key, a tip and an optional
 * cause unchanged to CacheException.
 */
package com.alrelix.grouputil_framework.cache;

public class NoSuchKeyException extends CacheException {

    private static final long serialVersionUID = 6921968875814792791L;

    public NoSuchKeyException() {

    }

    public NoSuchKeyException(String key, String tip, Throwable e) {
        super(key, tip, e);
    }

    public NoSuchKeyException(String key, String tip) {
        super(key, tip);
    }

}
