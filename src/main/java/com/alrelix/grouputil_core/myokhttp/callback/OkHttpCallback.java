/*
 * Adapts OkHttp's callback to ResponseCallback: a successful response goes straight to onSuccess
 * on OkHttp's callback thread, still open, while network failures and non-2xx statuses are posted
 * to the shared handler thread.
 */
package com.alrelix.grouputil_core.myokhttp.callback;

import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.ResponseCallback;
import com.alrelix.grouputil_framework.log.Logger2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkHttpCallback implements Callback {
	private ResponseCallback callback;

	public OkHttpCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onFailure(Call call, final IOException exception) {
		Logger2.debug("onFailure", "%s", exception);
		MyOkHttp.handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onRequestFailure(-1, exception.toString());
			}
		});
	}

	@Override
	public void onResponse(Call call, final Response response) {
		if (response.isSuccessful()) {
			callback.onSuccess(response);
		} else {
			Logger2.error("onResponse fail status", response.code() + "");
			response.close();
			MyOkHttp.handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onRequestFailure(response.code(), "fail status=" + response.code());
				}
			});
		}
	}
}
