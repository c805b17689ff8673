/*
 * Runs one form-style HTTP GET or POST as an Android AsyncTask and hands the parsed body to a
 * ResultCallback. doInBackground goes through runInBackground to execute. execute builds a client
 * with createClient, sends the request, and passes the body of a 200 response to the subclass's
 * parseResponse. A non-200 status or any thrown exception becomes a null result, which
 * onPostExecute reports as a failure. Both onPostExecute and onCancelled then call
 * TaskQueue.removeTask so that a pending task can start.
 */
package com.yy.android.sharesdk.http2;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public abstract class HttpTask extends AsyncTask<Void, Integer, Object> {
	protected String charset = null;
	protected int port = 8088;
	protected String url = null;
	/**
	 * Must be exactly "GET" or "POST", case-sensitive; any other value makes execute throw, and
	 * null fails on the first equals call.
	 */
	protected String method = null;
	protected RequestParams2 params = new RequestParams2();
	/**
	 * onPostExecute dereferences this unconditionally, so it must be set before the task finishes.
	 */
	protected ResultCallback callback = null;
	private int mode = -1;

	@Override
	protected Object doInBackground(Void... params) {
		return runInBackground(params);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Runs the request synchronously; returns null unless the server answers 200.
	 */
	public Object execute() throws Exception {
		HttpUriRequest request = null;
		HttpClient client = null;

		client = this.createClient();
		if (method.equals("GET")) {
			// When params.toString() is not empty it ends with '&', which the substring drops:
			// "a=1&b=2&" makes the URL url?a=1&b=2.
			if (!TextUtils.isEmpty(params.toString())) {
				url = url
						+ "?"
						+ params.toString().substring(0,
								params.toString().length() - 1);
			}
			request = new HttpGet(url);
		} else if (method.equals("POST")) {
			List<NameValuePair> postBodyParams = new ArrayList<NameValuePair>();
			request = new HttpPost(url);
			String postBody = params.toString();

			// The serialized params are split back into pairs so they can be sent as a UTF-8 form
			// entity; split drops the empty piece after the final '&'.
			if (postBody != null && !postBody.equals("")) {
				String[] params = postBody.split("&");
				String[] kvPair = null;

				for (String param : params) {
					if (param == null || param.equals("")) {
						continue;
					}

					if (param.indexOf("=") > -1) {
						kvPair = param.split("=");
						String value = "";
						// A value is kept, URL-decoded, only when the piece splits into exactly
						// two parts; "k=" or "k=a=b" is still added under k, but with an empty
						// value.
						if (kvPair.length == 2) {
							value = urlDecode(kvPair[1]);
						}
						postBodyParams.add(new BasicNameValuePair(
								kvPair[0], value));
					}
				}
			}
			((HttpPost) request)
					.setEntity(new UrlEncodedFormEntity(postBodyParams,
							"UTF-8"));
		} else {
			throw new Exception("unrecognized http method");
		}

		// This header is set on GET requests as well as POST.
		request.addHeader("Content-Type",
				"application/x-www-form-urlencoded");

		HttpResponse response = client.execute(request);
		HttpEntity entity = null;

		int statusCode = response.getStatusLine().getStatusCode();

		// Any status other than 200, including other 2xx codes, yields null, which onPostExecute
		// reports as a failure.
		if (statusCode != HttpStatus.SC_OK) {
			return null;
		}
		// "200 OK"
		entity = response.getEntity();
		// The content stream goes to parseResponse as is, and the subclass closes it.
		InputStream in = entity.getContent();

		return parseResponse(in);
	}

	/**
	 * Returns "" for null; every Java platform supports UTF-8, so the RuntimeException branch is
	 * not expected to run.
	 */
	public static String urlDecode(final String encodedString) {
		try {
			return encodedString == null ? "" : URLDecoder.decode(
					encodedString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Prints and swallows every exception from execute, so a failure reaches onPostExecute as a
	 * null result rather than as an error.
	 */
	protected Object runInBackground(Void... params) {
		Object result = null;
		try {
			result = execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onFailure("exception");
		}

		// 删除自己,继续下一个
		TaskQueue.getInstance().removeTask(this);
	}

	@Override
	protected void onCancelled() {
		if (callback != null) {
			callback.onFailure("Cancel");
		}

		// 删除自己,继续下一个
		TaskQueue.getInstance().removeTask(this);
	}

	protected HttpClient createClient() { // 為了要使用https，所以要重新去設定HttpClient
		SSLSocketFactory mySSLSocketFactory = null;
		KeyStore trustStore = null;
		// If the key store or the TLS socket factory cannot be created, the error is only printed
		// and just the http scheme is registered, so requests to https URLs then fail with an
		// exception.
		try {
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		} catch (KeyStoreException e1) {
			e1.printStackTrace();
		}

		if (trustStore != null) {
			try {
				// load(null, null) initializes an empty key store, which TlsSocketFactory passes
				// on to its parent class.
				trustStore.load(null, null);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				mySSLSocketFactory = new TlsSocketFactory(trustStore);
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}

			if (mySSLSocketFactory != null) {
				// TlsSocketFactory calls this verifier on each socket it layers over an existing
				// connection.
				mySSLSocketFactory
						.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			}
		}
		ClientConnectionManager ccMgr = null;
		HttpClient client = null;
		HttpParams param = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(param, 10 * 1000);
		HttpConnectionParams.setSoTimeout(param, 10 * 1000);

		HttpProtocolParams.setVersion(param, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(param, HTTP.UTF_8);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		if (mySSLSocketFactory != null) {
			registry.register(new Scheme("https", mySSLSocketFactory, 443));
		}

		ccMgr = new ThreadSafeClientConnManager(param, registry);
		// The same params object is configured both before and after the connection manager is
		// built; when the client is created it holds a 5-second connect timeout and a 10-second
		// read timeout.
		HttpConnectionParams.setConnectionTimeout(param, 5 * 1000);
		HttpConnectionParams.setSoTimeout(param, 10 * 1000);
		client = new DefaultHttpClient(ccMgr, param);

		return client;
	}

	/**
	 * Turns the body of a 200 response into the task's result; returning null makes the task
	 * report a failure.
	 */
	protected abstract Object parseResponse(InputStream in) throws IOException;
}
