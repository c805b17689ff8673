/*
 * Each run makes one HTTP request. It opens url with 3-second timeouts, lets subclasses adjust the
 * connection through configure, then passes the status code and a body wrapper to the listener.
 * The connection is disconnected in finally, so the listener must read the stream inside
 * onResponse. copy makes a shallow clone that subclasses resubmit.
 */
package com.yy.update.download;

import android.os.Build;

import com.yy.update.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

abstract class BaseDownloadTask implements Cloneable, Runnable {

    String url;
    private DownloadExecutor.DownloadResponseListener responseListener;

    @Override
    protected Object clone() {
        return copy();
    }

    public BaseDownloadTask(String url, DownloadExecutor.DownloadResponseListener responseListener) {
        this.url = url;
        this.responseListener = responseListener;
    }

    /**
     * Subclasses call this from configure. run reads the field only after configure returns, so a
     * listener set there is the one that gets the response.
     */
    void setListener(DownloadExecutor.DownloadResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // Asks the server to close the connection after the response, on API levels above 13
            // only.
            if (Build.VERSION.SDK_INT > 13) {
                conn.setRequestProperty("Connection", "close");
            }
            configure(conn);
            if (responseListener != null) {
                int resCode = conn.getResponseCode();
                responseListener.onResponse(resCode, new ConnectionResponseBody(conn));
            }

        } catch (IOException e) {
            // Only IOException is caught, including one thrown from the listener's onResponse;
            // runtime exceptions propagate after the disconnect.
            Logger2.error("Connected Error! Exceptioin:"+e.toString());
            if (responseListener != null) {
                responseListener.onError(e.toString());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public String toString() {
        return "url=" + url;
    }

    protected BaseDownloadTask copy() {
        BaseDownloadTask newTask = null;
        try {
            newTask = (BaseDownloadTask) super.clone();
        } catch (CloneNotSupportedException e) {
            // impossible to run in here
        }
        return newTask;
    }

    abstract void configure(HttpURLConnection conn);


    /**
     * 使用 HTTPURLConnection 来简化抽象
     */
    private static class ConnectionResponseBody implements DownloadExecutor.DownloadResponseListener.DownloadResponseBody {

        private HttpURLConnection connection;

        public ConnectionResponseBody(HttpURLConnection conn) {
            this.connection = conn;
        }

        @Override
        public InputStream openStream() throws IOException {
            return connection.getInputStream();
        }

        @Override
        public int getContentLength() {
            return connection.getContentLength();
        }
    }
}
