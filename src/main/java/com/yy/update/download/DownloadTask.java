/*
 * Concrete retryable task with no behavior of its own; the array form rotates through backup urls
 * on retry.
 */
package com.yy.update.download;

public class DownloadTask extends RetryableDownloadTask {
	public DownloadTask(String url, DownloadExecutor.DownloadResponseListener responseListener, RetryCallback retryCallback) {
		super(url, responseListener, retryCallback);
	}

	public DownloadTask(String[] backupUrls, DownloadExecutor.DownloadResponseListener responseListener, RetryCallback retryCallback) {
		super(backupUrls, responseListener, retryCallback);
	}
}
