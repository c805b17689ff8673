/*
 * Turns a raw OkHttp Response into a parsed CommonResponse: handleResponse reads the body, parses
 * it with the TypeToken given at construction, and calls onDataParsed for code 0 or onError
 * otherwise. Parsed data is delivered on the thread that called onSuccess, while read, parse and
 * code errors are posted to the shared handler thread. onRequestFailure passes failures straight
 * to onError on its own thread.
 */
package com.alrelix.grouputil_core.myokhttp.response;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class TypedResponseCallback<T> implements ResponseCallback {

    /**
     * called when the response code is 0, with the parsed data
     */
    public abstract void onDataParsed(T data);

    /**
     * called when the response code is not 0, or when the request, reading or parsing fails
     */
    public abstract void onError(int rst_code, String error_msg);

    @Override
    public void onSuccess(Object response){
        // The cast expects the success value to be an OkHttp Response, as OkHttpCallback passes.
        handleResponse((Response)response);
    }

    TypeToken<CommonResponse<T>> typeToken = null;
    /**
     * Set at construction, so the logged times count from when the callback was created, not from
     * when the request was sent.
     */
    long startTime = 0;

    public TypedResponseCallback(TypeToken<CommonResponse<T>> typeToken){
        this.typeToken = typeToken;

        startTime = System.currentTimeMillis();
    }

    public final void handleResponse(final Response response){

        final String url = response.request().url().toString();
        final String method = response.request().method();

        long ts = System.currentTimeMillis();

        Logger2.debug(this,method+" "+url+" response suc used time:" + (ts-startTime)+"ms");
        final String bodyString;

        ResponseBody responseBody = response.body();

        try {
            bodyString = responseBody.string();

            Logger2.debug(this,  "ResponseDataHandler "+method+" "+url+" response body :" + bodyString);

        } catch (final IOException e) {

            e.printStackTrace();
            Logger2.error(this,method+" "+url+  "onResponse exception msg:%s", e.getMessage());
            MyOkHttp.handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(response.code(), method+" "+url+ "fail read response body");
                }
            });
            return;

        }finally {
            // The body is closed on both paths; the posted runnables later read only the status
            // code and saved strings.
            responseBody.close();
        }

        try {
            final CommonResponse<T> commonResponse = JsonUtils.fromJson(bodyString, typeToken);

            if(commonResponse==null){

                MyOkHttp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(response.code(), method + " "+ url + " fail parse jsonobject, body="+bodyString);
                    }
                });

                return;
            }

            // A non-numeric code throws NumberFormatException, reported by the catch below with
            // the HTTP status; code "3", for example, instead posts onError(3, msg).
            final int rstcode = Integer.parseInt(commonResponse.getCode());

            if (rstcode != 0) {
                MyOkHttp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(rstcode, commonResponse.getMsg());
                    }
                });
            } else {
                // Runs inside the try, so an exception thrown by onDataParsed is also caught and
                // reported through onError.
                onDataParsed(commonResponse.getData());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Logger2.error(this,method+" "+url+  "onResponse exception msg:%s, body:%s", e.getMessage(), bodyString);
            MyOkHttp.handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(response.code(), "onResponse exception msg:" + e.getMessage()+", body:"+bodyString);
                }
            });
        }

    }

    @Override
    public void onRequestFailure(int statusCode, String error_msg){

        Logger2.info(this, "onFailure(int statusCode, String error_msg)  was received."+statusCode+error_msg+" response fail used time:" + (System.currentTimeMillis() - startTime));

        // Failures that happen before any response arrive here, for example -1 from a transport
        // error, and skip all parsing.
        onError(statusCode,error_msg);
    }

}
