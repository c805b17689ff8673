/*
 * Sends asynchronous GET and form POST requests through one shared AsyncHttpClient and relays each
 * outcome to a caller-supplied ResponseHandler. postForm turns the FormEntry list into
 * RequestParams, sending each entry as bytes, a file or a string, while get sends empty params. On
 * success the status and response text are passed on; on failure the error is logged and -3 is
 * reported as ycStatusCode.
 */
package com.yy.androidlib.util.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.yy.androidlib.util.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public class HttpHelper {

    /**
     * Callback pair; onFailure carries both the HTTP status and a second status code, which this
     * class always sets to -3.
     */
    public static interface ResponseHandler {
        public void onFailure(final String url, final int statusCode, final int ycStatusCode, final Throwable throwable);
        public void onSuccess(final String url, final int statusCode, final String content);
    }

    /**
     * A single client instance used by every request; its configuration is set once in the static
     * initializer.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // The login URLs arrive already encoded (LoginUrls); a second pass would turn "%2B" into "+".
        client.setURLEncodingEnabled(false);
    }

    public static void postForm(final String url, final List<FormEntry> formattedEntries, final ResponseHandler handler, final Header... headers) {
        RequestParams params = new RequestParams();

        // Entries are added in list order, and each one becomes a single params.put call whose
        // overload decides how that part is sent.
        for (FormEntry formatted : formattedEntries) {
            if (formatted instanceof ByteArrayFormEntry) {
                ByteArrayFormEntry poped = (ByteArrayFormEntry)formatted;
                params.put(poped.name, poped.bytes);
                continue;
            }
            switch (formatted.type) {
                case File:
                    // A missing file is logged and only that field is dropped; the request is
                    // still sent with the remaining fields.
                    try {
                        params.put(formatted.name, new File(formatted.value));
                    } catch (FileNotFoundException e) {
                        Logger.error("AsyncHttp", "file not found %s", formatted.value, e);
                    }
                    break;
                default:
                    // A ByteArrayFormEntry has a null type from its constructor, so it is
                    // handled before the switch.
                    if (formatted instanceof ByteArrayFormEntry) {
                        ByteArrayFormEntry poped = (ByteArrayFormEntry)formatted;
                        params.put(poped.name, poped.bytes);
                    } else {
                        params.put(formatted.name, formatted.value);
                    }
            }
        }

        // Returns at once; the anonymous handler is invoked later, once the request completes or
        // fails.
        client.post(null, url, headers, params, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handler.onSuccess(url, statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.error("AsyncHttp", "http request error, statusCode: %d, responseString: %s, url: %s, thread: %s", statusCode, responseString, url, Thread.currentThread().getName(), throwable);
                // -3 is passed for every failure, whatever the HTTP status or exception.
                handler.onFailure(url, statusCode, -3, throwable);
            }
        });
    }

    public static void get(final String url, final ResponseHandler handler, final Header... headers) {
        RequestParams params = new RequestParams();
        // Params are empty, so any query must already be in the url, which is not re-encoded.
        client.get(null, url, headers, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handler.onSuccess(url, statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.error("AsyncHttp", "http request error, statusCode: %d, responseString: %s, url: %s, thread: %s", statusCode, responseString, url, Thread.currentThread().getName(), throwable);
                handler.onFailure(url, statusCode, -3, throwable);
            }
        });
    }
}
