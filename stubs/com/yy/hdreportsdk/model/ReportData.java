/*
 * Plain stand-in for the data report SDK's report data (com.yy.hdreportsdk.model.ReportData), not its source:
 * values under keys.
 */
package com.yy.hdreportsdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
