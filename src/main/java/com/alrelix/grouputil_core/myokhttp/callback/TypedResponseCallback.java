package com.alrelix.grouputil_core.myokhttp.callback;

import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.response.ResponseCallback;
import com.google.gson.reflect.TypeToken;

/**
 * Typed callback whose results arrive as onSuccess(data) and onFailure(code, msg). The request
 * builders run it through a {@link com.alrelix.grouputil_core.myokhttp.response.TypedResponseCallback},
 * so parsing, the code check and the threads are the same: onSuccess when the envelope's code is
 * 0, onFailure for any other code or a failed request.
 */
public abstract class TypedResponseCallback<T> {

    private final TypeToken<CommonResponse<T>> typeToken;

    /**
     * Pass an anonymous subclass, new TypeToken<...>() {}; that keeps T, which erasure would
     * otherwise lose, available for parsing data.
     */
    public TypedResponseCallback(TypeToken<CommonResponse<T>> typeToken) {
        this.typeToken = typeToken;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(int code, String msg);

    /**
     * The response-level callback the builders send the request with.
     */
    public ResponseCallback toResponseCallback() {
        // Builds a new adapter on each call. Both of its results go back to this object's abstract
        // methods, so subclasses only implement onSuccess and onFailure.
        return new com.alrelix.grouputil_core.myokhttp.response.TypedResponseCallback<T>(typeToken) {
            @Override
            public void onDataParsed(T data) {
                TypedResponseCallback.this.onSuccess(data);
            }

            @Override
            public void onError(int rst_code, String error_msg) {
                TypedResponseCallback.this.onFailure(rst_code, error_msg);
            }
        };
    }
}
