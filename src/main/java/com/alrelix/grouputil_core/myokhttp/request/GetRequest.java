package com.alrelix.grouputil_core.myokhttp.request;

import com.alrelix.grouputil_core.myokhttp.INetworkClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.OkHttpCallback;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_core.myokhttp.response.ResponseCallback;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest extends ParamsBuilder<GetRequest> {
    public GetRequest(MyOkHttp manager) {
        super(manager);
    }

    /**
     * Asynchronous GET. With no network, only INetworkClient listeners are notified and the
     * callback is never called. Any exception thrown here reaches the callback as onRequestFailure(0,
     * message) on the calling thread.
     */
    public void enqueue(ResponseCallback callback) {
        try {
            if (this.url == null || this.url.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }

            if (!NetworkUtil.isNetworkAvailable(manager.getContext())) {
                CoreManager.notifyClients(INetworkClient.class, "notifyNetworkClient");
                return;
            }

            // The url field itself is overwritten with the query string appended.
            if (params != null && params.size() > 0) {
                url = appendParams(url, params);
            }

            Request.Builder builder = new Request.Builder().url(url).get();

            addHeaders(builder, headers);

            if (tag != null) {
                builder.tag(tag);
            }

            Request request = builder.build();

            manager.getClient().newCall(request).enqueue(new OkHttpCallback(callback));
        } catch (Exception e) {
            Logger2.error("Get enqueue error:", e.getMessage());
            callback.onRequestFailure(0, e.getMessage());
        }
    }

    /**
     * Asynchronous GET whose typed results go to the callback's onSuccess and onFailure.
     */
    public <T> void enqueue(TypedResponseCallback<T> callback) {
        enqueue(callback.toResponseCallback());
    }

    /**
     * Synchronous GET that blocks the calling thread and returns the data of a response whose
     * code is "0". A status other than 200 or another code throws.
     */
    public <T> T execute(TypeToken<CommonResponse<T>> typeToken) throws Exception {
        if (this.url == null || this.url.length() == 0) {
            throw new IllegalArgumentException("url can not be null !");
        }
        if (params != null && params.size() > 0) {
            url = appendParams(url, params);
        }
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, headers);
        if (tag != null) {
            builder.tag(tag);
        }
        Response response = manager.getClient().newCall(builder.build()).execute();
        if (response.code() != 200) {
            Logger2.error(this, "GET execute url:%s ,error response code: %d ", url, response.code());
            response.body().close();
            throw new Exception("code != 200,code is " + response.code());
        }
        String body = response.body().string();
        CommonResponse<T> rst = JsonUtils.getGson().fromJson(body, typeToken.getType());
        if (rst == null || !"0".equals(rst.getCode())) {
            throw new Exception("rstCode != 0, body is " + body);
        }
        return rst.getData();
    }

    /**
     * Builds the query string. For example, "http://h/u" with {a=1, b=x&y} gives
     * "http://h/u?a=1&b=x%26y". Names and values are URL-encoded.
     */
    private String appendParams(String url, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.addQueryParameter(key, params.get(key));
            }
        }
        return builder.build().toString();
    }

}
