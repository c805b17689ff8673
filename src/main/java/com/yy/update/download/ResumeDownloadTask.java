/*
 * Retryable download that continues a partial file: the request asks only for the bytes past what
 * tmpFilePath already holds.
 */
package com.yy.update.download;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * 支持断点续传
 */
public class ResumeDownloadTask extends DownloadTask {
	private String tmpFilePath;

	public ResumeDownloadTask(String[] backupUrls, String tmpFilePath, DownloadExecutor.DownloadResponseListener responseListener, RetryCallback retryCallback) {
		super(backupUrls, responseListener, retryCallback);
		this.tmpFilePath = tmpFilePath;
	}

	@Override
	void configure(HttpURLConnection conn) {
		// super.configure installs the retry handler; without it, responses would skip retry.
		super.configure(conn);

		File file = new File(tmpFilePath);
		long length = file.length();
		// A missing file has length 0, so no range is sent; a 1024-byte file sends "bytes=1024-".
		if (length > 0) {
			conn.addRequestProperty("RANGE", String.format("bytes=%d-", length));
		}
	}

	@Override
	public String toString() {
		return super.toString() + " mTmpFilePath=" + tmpFilePath;
	}
}
