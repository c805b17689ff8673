/*
 * A single callback that delivers a result code together with progress details.
 */
package com.yy.update.listener;

import com.yy.update.listener.model.ProgressInfo;

/**
 * 下载响应监听类
 */
public interface ResponseListener {

    public void onResponse(int resultCode, ProgressInfo response);

}
