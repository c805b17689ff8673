/*
 * Builds POST requests whose body is the JSON string if one was set, otherwise a form body of the
 * params. enqueue checks the network and sends asynchronously through OkHttpCallback, while
 * execute sends on the calling thread and returns the raw body of a 200. executeData,
 * execute(TypeToken) and executeForData parse that body into the CommonResponse or CommonResponse2
 * envelopes, each treating its code differently.
 */
package com.alrelix.grouputil_core.myokhttp.request;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.myokhttp.INetworkClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.callback.OkHttpCallback;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse2;
import com.alrelix.grouputil_core.myokhttp.response.ResponseCallback;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.NetworkUtil;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestBuilder extends ParamsBuilder<HttpRequestBuilder> {

    /**
     * Empty by default, so a form body is sent unless jsonParams sets a non-empty string.
     */
    private String json = "";

    public HttpRequestBuilder(MyOkHttp manager) {
        super(manager);
    }

    public HttpRequestBuilder jsonParams(String json) {
        this.json = json;
        return this;
    }

    /**
     * Asynchronous POST. With no network, only INetworkClient listeners are notified and the
     * callback is never called. Exceptions thrown while the request is built reach onRequestFailure(0,
     * message) on the calling thread.
     */
    public void enqueue(ResponseCallback callback) {
        StringBuilder log = new StringBuilder("POST enqueue ");
        try {
            if (this.url == null || this.url.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }

            // Checked after the url, so a missing url still reaches the callback while an offline
            // device only triggers the listeners.
            if (!NetworkUtil.isNetworkAvailable(manager.getContext())) {
                CoreManager.notifyClients(INetworkClient.class, "notifyNetworkClient");
                return;
            }

            Request.Builder builder = new Request.Builder().url(url);
            addHeaders(builder, headers);
            log.append(" url:").append(url).append("\n");

            if (tag != null) {
                log.append(" tag:").append(tag).append("\n");
                builder.tag(tag);
            }

            // For example, jsonParams("{}") sends "{}" as application/json with UTF-8, and any
            // params are then neither sent nor logged.
            if (this.json.length() > 0) {

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), this.json);

                builder.post(body);

                log.append(" jsonParams: ").append(this.json).append("\n");

            } else {

                // With no params this still posts an empty form body, not a bodiless request.
                FormBody.Builder bodyBuilder = new FormBody.Builder();

                addFormParams(bodyBuilder, params);

                builder.post(bodyBuilder.build());

                log.append(" Params: ").append(JsonUtils.toPrettyJson(params)).append("\n");
            }

            Logger2.debug(this, log.toString());

            Request request = builder.build();

            manager.getClient().newCall(request).enqueue(new OkHttpCallback(callback));


        } catch (Exception e) {
            // e.getMessage() may be null, and that null is passed to the callback as is.
            Logger2.error("Post " + url + " enqueue error:", e.getMessage());
            callback.onRequestFailure(0, e.getMessage());
        }
    }

    /**
     * Asynchronous POST whose typed results go to the callback's onSuccess and onFailure.
     */
    public <T> void enqueue(TypedResponseCallback<T> callback) {
        enqueue(callback.toResponseCallback());
    }

    /**
     * Sends the same request as enqueue but blocks the calling thread, with no network check. Only
     * status 200 counts as success: its body is read fully and returned as a string, while any
     * other status, 201 included, closes the response and throws an Exception naming the code.
     */
    public String execute() throws Exception {

        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url can not be null !");
        }

        long ts = System.currentTimeMillis();

        StringBuilder log = new StringBuilder("POST execute ");

        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);
        log.append(" url:").append(url).append("\n");

        if (tag != null) {
            log.append(" tag:").append(tag).append("\n");
            builder.tag(tag);
        }

        if (this.json.length() > 0) {

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), this.json);

            builder.post(body);

            log.append(" jsonParams: ").append(this.json).append("\n");

        } else {

            FormBody.Builder bodyBuilder = new FormBody.Builder();

            addFormParams(bodyBuilder, params);

            builder.post(bodyBuilder.build());

            log.append(" Params: ").append(JsonUtils.toPrettyJson(params)).append("\n");
        }

        Logger2.info(this, log.toString());

        Request request = builder.build();

        Response response = manager.getClient().newCall(request).execute();

        Logger2.debug(this, "POST execute url:%s ,used time: %d ms", url,
                System.currentTimeMillis() - ts);
        if (response.code() == 200) {
            // string() reads and closes the body, so this path needs no separate close.
            String result = response.body().string();
            Logger2.debug(this, "POST execute url:%s ,response body: %s ", url, result);
            return result;
        } else {
            Logger2.error(this, "POST execute url:%s ,error response code: %d ", url, response.code());
            int code = response.code();
            response.close();
            throw new Exception("code != 200,code is " + code);
        }
    }

    /**
     * Runs execute and parses the body as CommonResponse; its code string must parse to 0, or an
     * Exception with the code and message is thrown. For example, code "5" with message "x" throws
     * "rstCode != 0,rstCode is 5 msg:x". A non-numeric code throws NumberFormatException, and
     * every failure, checked ones included, is rethrown through sneakyThrow though the method
     * declares none.
     */
    public <T> T executeData(TypeToken<CommonResponse<T>> typeToken) {
        try {

            String body = execute();

            CommonResponse<T> rst = JsonUtils.getGson().fromJson(body, typeToken.getType());

            // A body that parses to null fails here with a NullPointerException, caught below.
            Long rstCode = Long.valueOf(rst.getCode());
            if (rstCode != 0) {
                Logger2.error(this, "POST execute url:%s ,error response code: %d ", url, rstCode);
                throw new Exception("rstCode != 0,rstCode is " + rst.getCode() + " msg:" + rst.getMsg());
            }

            return rst.getData();
        } catch (Throwable err) {
            // Written as throw so the compiler sees this branch end; sneakyThrow itself never
            // returns.
            throw sneakyThrow(err);
        }
    }


    /**
     * Returns the parsed CommonResponse2 without checking its code, leaving that to the caller;
     * non-200 statuses still throw from execute.
     */
    public <T> CommonResponse2<T> execute(TypeToken<CommonResponse2<T>> typeToken) throws Exception {
        String body = execute();

        CommonResponse2<T> rst = JsonUtils.getGson().fromJson(body, typeToken.getType());

        return rst;
    }


    /**
     * Like execute(TypeToken) but requires the int code to be 0 and returns only the data; any
     * other code throws an Exception naming it.
     */
    public <T> T executeForData(TypeToken<CommonResponse2<T>> typeToken) throws Exception {
        String body = execute();

        CommonResponse2<T> rst = JsonUtils.getGson().fromJson(body, typeToken.getType());

        int rstCode = rst.getCode();
        if (rstCode != 0) {
            throw new Exception("rstCode != 0,rstCode is " + rstCode);
        }

        return rst.getData();
    }

    /**
     * Adds entries in the map's iteration order, which is insertion order for maps built by
     * addParam; FormBody URL-encodes names and values.
     */
    private void addFormParams(FormBody.Builder builder, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
