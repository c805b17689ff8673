/*
 * Callbacks for a package download: byte progress, completion with a success flag and error
 * details, and a result code with text.
 */
package com.yy.update.listener;

import com.yy.update.listener.model.ErrorInfo;

/**
 * 下载监听类
 */
public interface DownloadListener {

    public void onProgress(long downloaded, long filaSize);

    public void onComplete(boolean success, int what, ErrorInfo error);

    public void onResult(int resultCode, String results);

}
