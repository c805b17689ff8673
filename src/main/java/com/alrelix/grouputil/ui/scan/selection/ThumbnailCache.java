/*
 * Holds an LruCache of bitmaps keyed by string, with a capacity of a quarter of the heap limit in
 * bytes; each entry is weighed by its bitmap's byte count.
 */
package com.alrelix.grouputil.ui.scan.selection;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ThumbnailCache {
    private LruCache<String,Bitmap> cache;
    @SuppressLint("NewApi")
    public ThumbnailCache() {
        // Example: a 256 MB heap limit gives a 64 MB cache.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 4);
        cache = new LruCache<String,Bitmap>(maxSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return byteSize(key,value);
            }

            protected int byteSize(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

}
