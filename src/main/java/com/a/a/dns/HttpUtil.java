/*
 * Sends plain HTTP requests over HttpURLConnection: a GET whose response is not read, a POST whose
 * status is only logged, and a GET that returns the body as text. Each method logs its caught
 * failures and disconnects the connection in a finally block.
 */
package com.a.a.dns;

import android.annotation.SuppressLint;
import android.util.Log;

import com.bradaza.sdk.BradaZaConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HttpUtil {

    /**
     * The content is appended as-is after a literal '?', with no encoding; opening the input
     * stream is what sends the request, and the response body is never read.
     */
    public static void sendGetQuietly(String url, String content) {
        HttpURLConnection conn = null;
        try {
            String myurl = new String(url);
            String mycontent = new String(content);
            URL u = new URL(myurl + "?" + mycontent);
            conn = (HttpURLConnection) u.openConnection();
            if (conn == null) {
                Log.i(BradaZaConstants.TAG, "fail to url.openConnection");
                return;
            }
            conn.setConnectTimeout(5000);// 设置连接主机超时（单位：毫秒）
            conn.setReadTimeout(5000);// 设置从主机读取数据超时（单位：毫秒）
            // 只发出请求，不读取响应内容
            conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("bradaza", "getHttpURLConnectionXXX exception, errmsg:" + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 以POST方式发送数据，结果只写入日志.
     */
    public static void httpPost(String httpUrl, String content) {
        HttpURLConnection conn = null;
        String mycontent = content;
        try {
            String myurl = new String(httpUrl);
            URL u = new URL(myurl);
            conn = (HttpURLConnection) u.openConnection();
            if (conn == null) {
                Log.i(BradaZaConstants.TAG, "fail to url.openConnection");
                return;
            }
            conn.setRequestMethod("POST");
            // Only connecting is bounded here; no read timeout is set.
            conn.setConnectTimeout(5000);
            // Output must be enabled before getOutputStream, which otherwise throws; the body is
            // encoded with the platform default charset.
            conn.setDoOutput(true);
            conn.getOutputStream().write(mycontent.getBytes());
            conn.getOutputStream().flush();

            // Reading the response code completes the request; any code other than 200, other 2xx
            // codes included, is logged as a failure.
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                Log.i("bradaza", "fail to post http data, rescode=" + responseCode);
            } else {
                Log.i("bradaza", "post http data success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("bradaza", "postHttpURLConnectionXXX exception, errmsg:" + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The query is concatenated directly onto the URL with no separator, so q must carry its own
     * '?' if one is needed; connecting and reading are limited to 2000 and 1500 ms.
     */
    @SuppressLint("NewApi")
    public static String httpGet(String httpUrl, String q, HashMap<String, String> headers) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String result = null;
        StringBuffer sbf = new StringBuffer();
        try {
            URL url = new URL(httpUrl + q);

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(1500);

            // A null map sends no extra headers.
            if (headers != null) {
                Set<String> headerKeys = headers.keySet();
                if (headerKeys != null) {
                    Iterator<String> iterator = headerKeys.iterator();
                    while (iterator.hasNext()) {

                        String key = iterator.next();
                        conn.addRequestProperty(key, headers.get(key));
                    }
                }
            }

            conn.connect();

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            String strRead = null;
            // Every line, the last included, gets a trailing newline, so a body of "a" returns
            // "a\n" and CRLF line ends come back as "\n".
            while ((strRead = reader.readLine()) != null) {
                sbf.append(strRead);
                sbf.append("\n");
            }
            reader.close();
            result = sbf.toString();
        } catch (IOException e) {
            Log.i(BradaZaConstants.TAG, "getHttpURLConnectionResult exception, time=" + System.currentTimeMillis()
                + " exception=" + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }
}
