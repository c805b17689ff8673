/*
 * Adds retry on top of BaseDownloadTask. On a non-2xx status or an IO error, the handler copies
 * the task, moves the copy to the next backup url and hands it to RetryCallback. The caller's
 * listener sees the failure only when no retry is submitted.
 */
package com.yy.update.download;

import com.yy.update.log.Logger2;

import java.net.HttpURLConnection;
import java.util.Arrays;

/**
 * 失败重试
 */
abstract class RetryableDownloadTask extends BaseDownloadTask {
	/**
	 * At most two retries, so three attempts in total.
	 */
	private static final int MAX_RETRY_COUNT = 2;
	private String[] backupUrls;
	private int backupIndex;
	private int retryCount;
	private RetryCallback retryCallback;
	private DownloadExecutor.DownloadResponseListener mListener;

	public RetryableDownloadTask(String url, DownloadExecutor.DownloadResponseListener responseListener, RetryCallback retryCallback) {
		// The base listener stays null until configure installs the retry handler; the caller's
		// listener is kept in mListener.
		super(url, null);

		this.mListener = responseListener;
		this.retryCallback = retryCallback;
	}

	public RetryableDownloadTask(String[] backupUrls, DownloadExecutor.DownloadResponseListener responseListener, RetryCallback retryCallback) {
		this(backupUrls[0], responseListener, retryCallback);

		this.backupIndex = 0;
		this.backupUrls = backupUrls;
	}

	@Override
	void configure(HttpURLConnection conn) {
		// A new handler is created on each run, so a copied task reports through itself and not
		// through the task it was cloned from.
		setListener(new RetryResponseHandler());
	}

	@Override
	public String toString() {
		return super.toString() +
				" mRetryCount=" + retryCount +
				" mBackupUrls=" + Arrays.toString(backupUrls);
	}

	boolean retry() {
		if (retryCount < MAX_RETRY_COUNT && retryCallback != null) {
			RetryableDownloadTask newTask = (RetryableDownloadTask) this.copy();

			if (newTask != null) {
				// Rotates through the urls: with three backups the index goes 0, 1, 2, 0. A task
				// built from one url has no backups and retries the same url.
				switchToBackupUrl(newTask);
				newTask.retryCount += 1;
				retryCallback.submit(newTask);
				return true;
			}
		} else {
			Logger2.error("stop retry http connect, this=" + toString());
		}
		return false;
	}

	void switchToBackupUrl(RetryableDownloadTask task) {
		if (task.backupUrls != null) {
			task.backupIndex = nextIndex(task.backupIndex, task.backupUrls.length);
			task.url = task.backupUrls[task.backupIndex];
		}
	}

	private int nextIndex(int currIndex, int length) {
		int index = currIndex + 1;
		return index == length ? 0 : index;
	}

	private class RetryResponseHandler implements DownloadExecutor.DownloadResponseListener {
		@Override
		public void onResponse(int resCode, DownloadResponseBody responseBody) {
			if (!isSuccessCode(resCode)) {
				Logger2.error("need retry resCode=" + resCode + " this=" + RetryableDownloadTask.this.toString());
				if (retry()) return;
			}
			if (mListener != null) {
				mListener.onResponse(resCode, responseBody);
			}
		}

		@Override
		public void onError(String error) {
			if (!retry()) {
				if (mListener != null) {
					mListener.onError(error);
				}
			}
		}

		private boolean isSuccessCode(int resCode) {
			// Integer division keeps the hundreds digit: 206 gives 2 and passes, while 404 gives 4
			// and triggers a retry.
			return resCode / 100 == 2;
		}
	}

	interface RetryCallback {
		void submit(Runnable task);
	}
}
