/*
 * Receives a task's outcome on the UI thread: the parsed result, or a failure reason.
 */
package com.yy.android.sharesdk.http2;

/**
 * 结果获取接口
 * @ClassName: ResultCallback 
 */
public interface ResultCallback {
	void onSuccess(Object result);
	void onFailure(Object result);
}
