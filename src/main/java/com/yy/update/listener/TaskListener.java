/*
 * A single callback that receives a version result tagged with an integer code.
 */
package com.yy.update.listener;

import com.yy.update.listener.model.VersionInfo;

/**
 * 向服务器更新请求监听类，返回版本号
 */
public interface TaskListener {

	public void onVersion(int what, VersionInfo version);

}
