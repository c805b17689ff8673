/*
 * Static shortcuts to the DownloadExecutor singleton. Each call runs its first attempt on the
 * calling thread and returns only after it finishes.
 */
package com.yy.update.download;

public final class DownloadHelper {

	public static void downloadUrl(String url, DownloadExecutor.DownloadResponseListener responseListener) {
		DownloadExecutor.getInstance().downloadUrl(url, responseListener);
	}

	public static void downloadUrls(String[] urls, DownloadExecutor.DownloadResponseListener responseListener) {
		DownloadExecutor.getInstance().downloadUrls(urls, responseListener);
	}

	public static void resumeDownload(String[] urls, String tmpFilePath, DownloadExecutor.DownloadResponseListener responseListener) {
		DownloadExecutor.getInstance().resumeDownload(urls, tmpFilePath, responseListener);
	}
}
