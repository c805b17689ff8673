/*
 * Base for the request types, carrying per-request timeouts, retry count, priority, headers, query
 * params and two pluggable hooks. The type parameter names the concrete subclass, so each setter
 * can return it and calls chain across base and subclass setters. Numeric settings are boxed and
 * stay null until set, so callers can tell unset from zero.
 */
package com.yy.yycloud.bs2.request;

import com.yy.yycloud.bs2.auth.RequestSigner;
import com.yy.yycloud.bs2.dns.DnsResolver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础请求
 */
public class BaseRequest<T extends BaseRequest> {
    private Integer connectTimeout;
    private Integer readTimeout;
    private Integer writeTimeout;
    private Integer retryCount;
    private Integer priority;

    private Map<String, String> headers;
    private Map<String, String> params;

    private RequestSigner listener;
    private DnsResolver interceptor;

    public Integer getConnectTimeout() { return connectTimeout; }

    public T setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
        // Unchecked cast: it holds only when the subclass passes itself as T, as BucketRequest and
        // the other request types here do.
        return (T) this;
    }

    public Integer getReadTimeout() { return readTimeout; }

    public T setReadTimeout(int timeout) {
        this.readTimeout = timeout;
        return (T) this;
    }

    public Integer getWriteTimeout() { return writeTimeout; }

    public T setWriteTimeout(int timeout) {
        this.writeTimeout = timeout;
        return (T) this;
    }

    public Integer getRetryCount() { return retryCount; }

    public T setRetryCount(int count) {
        retryCount = count;
        return (T) this;
    }

    public Integer getPriority() {
        return priority;
    }

    public T setPriority(int priority) {
        this.priority = priority;
        return (T) this;
    }

    /**
     * The map is created on the first put, and a repeated name replaces its earlier value.
     */
    public void putHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        headers.put(name, value);
    }

    /**
     * Returns null, not an empty map, when no header was ever put; otherwise it returns a
     * read-only view that still shows later puts.
     */
    public Map<String, String> getHeaders() {
        if (headers == null) {
            return null;
        }

        return Collections.unmodifiableMap(headers);
    }

    /**
     * Returns the value the name had before, or null if the name was new.
     */
    public String putParam(String name, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        return params.put(name, value);
    }

    public Map<String, String> getParams() {
        if (params == null) {
            return null;
        }

        return Collections.unmodifiableMap(params);
    }

    public RequestSigner getListener() { return listener; }

    public T setListener(RequestSigner listener) {
        this.listener = listener;
        return (T) this;
    }

    public DnsResolver getInterceptor() { return interceptor; }

    public T setInterceptor(DnsResolver interceptor) {
        this.interceptor = interceptor;
        return (T) this;
    }
}
