/*
 * Plain stand-in for the Hiido statistics SDK's statistics content (com.yy.hiidostatis.api.c), not its source:
 * a(key, value) puts a value.
 */
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class c {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void a(String key, String value) {
        values.put(key, value);
    }

    public void a(String key, int value) {
        values.put(key, value);
    }

    public void a(String key, long value) {
        values.put(key, value);
    }

    public void a(String key, double value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
