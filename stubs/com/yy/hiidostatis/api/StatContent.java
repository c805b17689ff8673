/*
 * Plain stand-in for the Hiido statistics SDK's statistics content (com.yy.hiidostatis.api.StatContent), not its
 * source: put(key, value) puts a value.
 */
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatContent {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, long value) {
        values.put(key, value);
    }

    public void put(String key, double value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
