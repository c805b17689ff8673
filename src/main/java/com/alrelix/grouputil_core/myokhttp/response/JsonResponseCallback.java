package com.alrelix.grouputil_core.myokhttp.response;

import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_framework.log.Logger2;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands a response body that is a JSON object to onSuccess with the HTTP status code. A request
 * that fails, a body that cannot be read and a body that is not a JSON object all go to
 * onFailure; like OkHttpCallback, failures are posted to MyOkHttp.handler while a parsed object is
 * passed on at once on the calling thread.
 */
public abstract class JsonResponseCallback implements ResponseCallback {

    /**
     * Taken when the callback is built, so the logged time runs from construction to response.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * The default only logs. It runs on the thread that delivered the response, not on
     * MyOkHttp.handler.
     */
    public void onSuccess(int statusCode, JSONObject response) {
        Logger2.debug(this, "onSuccess statusCode:%d used time:%d ms", statusCode, System.currentTimeMillis() - startTime);
    }

    public abstract void onFailure(int statusCode, String error_msg);

    @Override
    public void onSuccess(Object object) {
        // Any other object than an okhttp Response fails with ClassCastException.
        final Response response = (Response) object;
        final String url = response.request().url().toString();
        ResponseBody body = response.body();
        final String bodyString;
        try {
            // Reads the whole body into memory. The finally block closes it whether or not reading
            // fails.
            bodyString = body.string();
        } catch (final Exception e) {
            Logger2.error(this, "%s read response body error: %s", url, e.getMessage());
            MyOkHttp.handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(), "fail read response body: " + e.getMessage());
                }
            });
            return;
        } finally {
            body.close();
        }

        final JSONObject json;
        try {
            // A JSON array or plain text fails here even with an HTTP success code.
            json = new JSONObject(bodyString);
        } catch (final Exception e) {
            Logger2.error(this, "%s response is not a json object: %s", url, bodyString);
            MyOkHttp.handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(), "fail parse json object, body=" + bodyString);
                }
            });
            return;
        }
        // The status code is not checked, so an error status whose body is a JSON object still
        // reaches onSuccess.
        onSuccess(response.code(), json);
    }

    @Override
    public void onRequestFailure(int statusCode, String error_msg) {
        // Passed straight through on the caller's thread, not posted to MyOkHttp.handler.
        onFailure(statusCode, error_msg);
    }
}
