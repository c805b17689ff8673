/*
 * Adds a parameter map to the fluent builders.
 */
package com.alrelix.grouputil_core.myokhttp.request;

import com.alrelix.grouputil_core.myokhttp.MyOkHttp;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ParamsBuilder<T extends ParamsBuilder> extends BaseBuilder<T> {

    protected Map<String, String> params;

    public ParamsBuilder(MyOkHttp manager) {
        super(manager);
    }

    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    /**
     * Creates an insertion-ordered map on first use, and a repeated key replaces its value; after
     * params(map), this writes into the caller's map.
     */
    public T addParam(String key, String value) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return (T) this;
    }
}
