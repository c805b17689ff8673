/*
 * Base of the fluent request builders: T is the concrete builder type, so url, tag and headers
 * return it for chaining, and subclasses copy these stored values into an OkHttp request when they
 * build it.
 */
package com.alrelix.grouputil_core.myokhttp.request;

import com.alrelix.grouputil_core.myokhttp.MyOkHttp;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class BaseBuilder<T extends BaseBuilder> {

    protected MyOkHttp manager;
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;

    public BaseBuilder(MyOkHttp manager) {
        this.manager = manager;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    /**
     * Replaces the builder's headers with all map entries, while a null or empty map leaves them
     * untouched; OkHttp throws on a null value or invalid characters.
     */
    protected void addHeaders(Request.Builder builder, Map<String, String> params) {
        Headers.Builder headerBuilder = new Headers.Builder();

        if (params == null || params.isEmpty()) {
            return;
        }

        for (String key : params.keySet()) {
            headerBuilder.add(key, params.get(key));
        }
        builder.headers(headerBuilder.build());
    }


}
