/*
 * Runs one HTTP GET or POST on a new background thread and hands the response body, as a string,
 * to a ResultListener. execute copies the request details into fields and starts a thread that
 * runs doRequest. doRequest builds a client with createClient, builds the request from
 * RequestParams2 (encoding GET parameters with encodeParams), and reads the body with readBody. It
 * then calls the listener on that worker thread. The fields are shared state: they are written by
 * execute before the thread starts and read only by the worker afterwards.
 */
package com.yy.android.sharesdk.http;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.yy.android.sharesdk.callback.ResultListener;
import com.yy.android.sharesdk.log.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求后台的异步任务
 * 
 */
public class HttpTask {

    /** 上下文 */
    private Context context;

    /** 请求的地址 */
    private String url;

    /** 请求方法  GET POST */
    private String method;

    /** 请求参数 */
    private RequestParams2 params;

    /** HTTP请求回调 */
    private ResultListener listener;

    /** 线程请求任务 */
    private Runnable worker = new Runnable() {
        @Override
        public void run() {
            doRequest();
        }
    };

    /**
     * 开等线程 请求后台
     */
    public void execute(Context context, String url, String method,
            RequestParams2 params, String localPath, String boundary, Bitmap
            bitmap, ResultListener listener) {

        // These assignments must finish before the thread starts, because doRequest reads them
        // only from the fields.
        this.context = context;
        this.url = url;
        this.method = method;
        this.params = params;
        this.listener = listener;

        // Returns at once; the outcome arrives later through the listener on the new thread, not
        // on the caller's thread.
        new Thread(this.worker).start();

    }

    /**
     * 线程方法 实际工作的地方
     */
    private void doRequest() {
        // Stays empty unless a body is actually read, so every failure path reports an empty
        // string to the listener.
        String result = "";

        SdkLog.error("HttpRequest", " HttpRequest , openUrl = %s = " + this.url);

        try {
            HttpClient httpClient;
            HttpUriRequest request = null;
            HttpResponse response;
            httpClient =  HttpTask.createClient(context);

            // The comparison is case-sensitive, so only exactly "GET" or "POST" builds a request;
            // any other value leaves request null and execution fails into the catch blocks below.
            if (this.method.equals("GET")) {
                this.url += "?" + encodeParams(this.params);
                SdkLog.error(" HttpRequest url = %s", this.url);
                request = new HttpGet(this.url);
            } else if (this.method.equals("POST")) {
                HttpPost post = new HttpPost(this.url);
                // Every POST carries the same fixed Referer, whatever the target url.
                post.setHeader("Referer", "http://openmobile.qq.com/oauth2.0/m_jump?page=qzshare.html");
                post.addHeader("Content-Type", "application/x-www-form-urlencoded");
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();

                // Keys are walked in the order they were first put, and any key whose value is
                // null is left out of the form body.
                for(String key : params.getKeyList()){
                    String value = params.get(key);

                    if(value == null){
                        SdkLog.error("lcy value is null for key %s", key);
                        continue;

                    }

                    SdkLog.info("key = %s, value = %s ", key, value);
                    value = URLEncoder.encode(value,"UTF-8");

                    nvps.add(new BasicNameValuePair(key, value));
                }

                SdkLog.error("HttpRequest", "size = %s ", nvps.size());
                post.setEntity(new UrlEncodedFormEntity(nvps));
                request = post;
            }

            // Blocks the worker thread until the server answers or a timeout set in createClient
            // expires.
            response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            SdkLog.warn("HttpRequest","HttpRequest send status code : %d ", statusCode);

            // For a non-200 status the body is still read and kept in result, so the listener gets
            // the error body. The JSON lookups only log a JSONException when the body lacks the
            // error or error_code fields.
            if (statusCode != HttpStatus.SC_OK) {
                result = readBody(response);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    jsonObject.getString("error");
                    jsonObject.getInt("error_code");
                } catch (JSONException e) {
                    SdkLog.error("HttpRequest", "HttpRequest JSONException");
                    e.printStackTrace();
                }
            }

            // This branch and the one above cannot both run, so the entity stream is read only
            // once.
            if (statusCode == HttpStatus.SC_OK) {
                result = readBody(response);
            }
        } catch (IOException e) {
            // Network failures are only logged, and result keeps whatever it held before the
            // failure, usually the empty string.
            SdkLog.debug("HttpRequest","HttpRequest IOException ");
        } catch (Exception e) {
            SdkLog.error("HttpRequest Exception  e = %s " , e.toString());
        }

        // Without a listener the result is dropped. With one, it is called even after failures,
        // with an empty string.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * 编码请求参数
     */
    public static String encodeParams(RequestParams2 parameters) {

        // A null params object or a null key list yields "", so a GET then ends with a bare "?".
        if (parameters != null && parameters.getKeyList() != null) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;

            // Pairs follow the keys' insertion order and are joined with "&". For example, a="1"
            // and b="x y" give "a=1&b=x+y".
            for (String key : parameters.getKeyList()) {

                if (first) {
                    first = false;
                } else {
                    builder.append("&");
                }

                String value = parameters.get(key);

                if (value == null) {
                    SdkLog.info("HttpRequest value is null for key %s", key);
                    continue;
                } else {
                    String encoded = null;
                    try {
                        // UTF-8 is always supported, so the catch is not reached in practice and
                        // encoded is not left null.
                        encoded = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    builder.append(key + "=" + encoded);
                }

            }

            return builder.toString();
        }

        return "";
    }

    /**
     * 读取应答数据
     */
    private static String readBody(HttpResponse response) {
        // Reads the whole entity into memory and returns it as a string, or "" if reading fails.
        HttpEntity entity = response.getEntity();
        InputStream inputStream;
        String result;
        try {
            inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();

            // Read response into a buffered stream
            Header header = response.getFirstHeader("Content-Encoding");

            // The header check is case-insensitive and matches any value containing "gzip", such
            // as "GZIP" or "x-gzip".
            if(header != null && header.getValue().toLowerCase().indexOf("gzip")>-1){
                inputStream = new GZIPInputStream(inputStream);
            }

            int readBytes = 0;

            // The body is copied in chunks of up to 512 bytes until read reports end of stream
            // with -1.
            byte[] buffer = new byte[512];

            while ((readBytes = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, readBytes);
            }

            // The bytes are decoded with the platform's default charset; the response's declared
            // charset is not consulted.
            result = new String(content.toByteArray());

            /** 关闭 */
            try {
                inputStream.close();
            } catch (IllegalStateException | IOException e) {
            }

        } catch (IllegalStateException | IOException e1) {
            // IllegalStateException or IOException while reading gives an empty result rather than
            // a partial body.
            result = "";
        }


        return result;

    }


    /**
     * 创建HTTP客户端实例
     */
    public static HttpClient createClient(Context context) {
        // Builds a client with a 40-second connect timeout and a 200-second socket read timeout,
        // using HTTP/1.1 and UTF-8 as the content charset.
        HttpClient client = null;
        try {
            // default factory: verifies server certificates and host names
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpParams params = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(params, 40 * 1000);
            HttpConnectionParams.setSoTimeout(params, 200 * 1000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            SchemeRegistry registry = new SchemeRegistry();

            // Only the http scheme on port 80 and the https scheme on port 443 are registered. The
            // thread-safe connection manager lets the client be shared across threads.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            registry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params,registry);
            HttpConnectionParams.setConnectionTimeout(params, 40 * 1000);
            HttpConnectionParams.setSoTimeout(params, 200 * 1000);
            client = new DefaultHttpClient(ccm, params);

            // When Wi-Fi is off, the client looks up the preferred mobile APN. A non-blank proxy
            // column routes all requests through that host on port 80.
            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if(!wm.isWifiEnabled()){
                Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
                String proxyHost = "";
                Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                if(c!=null){
                    if(c.moveToFirst()){
                        proxyHost = c.getString(c.getColumnIndex("proxy"));
                        // A null or whitespace-only proxy leaves the client connecting directly.
                        if(proxyHost!=null&&proxyHost.trim().length()>0){
                            HttpHost proxy = new HttpHost(proxyHost, 80);
                            client.getParams().setParameter( ConnRoutePNames.DEFAULT_PROXY, proxy);
                        }
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during setup, including from the APN query, drops the configured
            // client and returns a default DefaultHttpClient without these timeouts or any proxy.
            client = new DefaultHttpClient();
        }

        return client;
    }

    /**
     * HTTPS连接工厂
     *
     */
    public static class TrustAllSocketFactory extends SSLSocketFactory {

        /** SSL的上下文 */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(
                        X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(
                        X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };

            sslContext.init(null, new TrustManager[] { tm }, null);
        }

        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            return sslContext.getSocketFactory()
                    .createSocket(socket, host, port, autoClose);
        }

        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

    }
}
