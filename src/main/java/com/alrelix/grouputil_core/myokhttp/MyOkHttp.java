/*
 * Holds one shared OkHttpClient and a background handler thread, and hands out GET and POST
 * builders bound to itself. The single instance is created when the class loads, which starts the
 * thread; init must be called with an application context before any request, as getClient and
 * getContext return null until then.
 */
package com.alrelix.grouputil_core.myokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alrelix.grouputil_core.myokhttp.request.GetRequest;
import com.alrelix.grouputil_core.myokhttp.request.HttpRequestBuilder;

import okhttp3.OkHttpClient;

public class MyOkHttp {
	private static OkHttpClient client;
	public static Handler handler;

	public Context getContext() {
		return context;
	}

	static Context context;

	private static HandlerThread handlerThread = new HandlerThread("group-http-thread");

	private static MyOkHttp instance = new MyOkHttp();

	public static MyOkHttp getInstance() {
		return instance;
	}

	public OkHttpClient getClient() {
		return client;
	}

	private MyOkHttp() {
		initHandlerThread();
	}

	private void initHandlerThread() {
		// Runs only once, for the static instance, so the thread is never started twice.
		handlerThread.start();
		// Initialize the Handler
		handler = new Handler(handlerThread.getLooper());
	}

	public static void init(Context applicationContext) {
		// Each call replaces the context, but only the first call creates the client.
		context = applicationContext;
		if (client == null) {
			synchronized (MyOkHttp.class) {
				if (client == null) {
					try {
						client = new OkHttpClient();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public GetRequest get() {
		return new GetRequest(this);
	}

	public HttpRequestBuilder post() {
		return new HttpRequestBuilder(this);
	}

	/**
	 * A POST builder, for a JSON body given with jsonParams.
	 */
	public HttpRequestBuilder postJson() {
		return new HttpRequestBuilder(this);
	}


}
