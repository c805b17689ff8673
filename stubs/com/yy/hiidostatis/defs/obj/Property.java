/*
 * Plain stand-in for the Hiido statistics SDK's event property (com.yy.hiidostatis.defs.obj.Property), not its
 * source: string values under keys.
 */
package com.yy.hiidostatis.defs.obj;

import java.util.LinkedHashMap;
import java.util.Map;

public class Property {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
