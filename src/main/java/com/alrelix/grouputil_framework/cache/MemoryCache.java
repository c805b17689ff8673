package com.alrelix.grouputil_framework.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * An in-memory LRU cache bounded by size: bytes for bitmaps, one unit for any other value.
 */
public class MemoryCache<K, V> extends LruCache<K, V> {

    public MemoryCache(int maxSize) {
        // LruCache rejects a size of 0 or less, so anything below 1 becomes 1.
        super(Math.max(1, maxSize));
    }

    @Override
    protected int sizeOf(K key, V value) {
        if (value instanceof Bitmap) {
            return ((Bitmap) value).getByteCount();
        }
        // With bitmaps and other values in one cache, each non-bitmap counts as one byte of the
        // bound.
        return 1;
    }
}
