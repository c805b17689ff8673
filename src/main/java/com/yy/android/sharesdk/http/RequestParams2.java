/*
 * An ordered map from string to string. A Bundle holds the values, and the keys list records each
 * key once, in the order it was first put. getKeyList and toString follow that order. getKeys
 * returns the internal list itself, so callers that change it change the key order.
 */
package com.yy.android.sharesdk.http;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestParams2 {
    private Bundle values;
    private List<String> keys;

    public RequestParams2() {
        this.values = new Bundle();
        this.keys = new ArrayList<String>();
    }

    public List<String> getKeys() {
        return this.keys;
    }

    public List<String> getKeyList() {
        return getKeys();
    }

    /**
     * Re-putting an existing key replaces its value but keeps its first position. For example, put
     * a, put b, put a again still lists [a, b].
     */
    public void put(String key, String value) {
        if (keys.contains(key))
            values.putString(key, value);
        else {
            keys.add(key);
            values.putString(key, value);
        }
    }

    /**
     * Gives "[a=1][b=x y]": raw values, not encoded, and "null" for null values.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Iterator iterator = this.keys.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            builder.append("[");
            builder.append(key);
            builder.append("=");
            builder.append(this.values.getString(key));
            builder.append("]");
        }

        return builder.toString();
    }

    public String get(String key) {
        return values.getString(key);
    }
}
