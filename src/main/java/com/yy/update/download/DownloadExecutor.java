/*
 * Singleton that starts downloads on the caller's thread and takes retries through submit. Each
 * download method builds a task and runs it directly, so the call blocks for the first attempt.
 * submit hands retries to executor when one is set and otherwise runs them inline, nested inside
 * the failing attempt.
 */
package com.yy.update.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public class DownloadExecutor implements RetryableDownloadTask.RetryCallback {

	private static DownloadExecutor INSTANCE = new DownloadExecutor();
	private ExecutorService executor;

	private DownloadExecutor() {
	}

	public static DownloadExecutor getInstance() {
		return INSTANCE;
	}

	@Override
    public void submit(Runnable task) {
		if (executor != null) {
			executor.execute(task);
		} else {
			task.run();
		}
	}

	public void downloadUrl(String url, DownloadResponseListener responseListener) {
		DownloadTask task = new DownloadTask(url, responseListener, this);
		task.run();
	}

	public void downloadUrls(String[] backupUrls, DownloadResponseListener responseListener) {
		DownloadTask task = new DownloadTask(backupUrls, responseListener, this);
		task.run();
	}

	public void resumeDownload(String[] backupUrls, String tmpFilePath, DownloadResponseListener responseListener) {
		ResumeDownloadTask task = new ResumeDownloadTask(backupUrls, tmpFilePath, responseListener, this);
		task.run();
	}

	/**
	 * Callback contract for one request: onResponse with the status and body, or onError with a
	 * message.
	 */
	public interface DownloadResponseListener {
		void onResponse(int resCode, DownloadResponseBody responseBody);

		void onError(String error);

		interface DownloadResponseBody {
			InputStream openStream() throws IOException;

			int getContentLength();
		}
	}
}
