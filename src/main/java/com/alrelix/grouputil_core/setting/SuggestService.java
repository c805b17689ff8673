/*
 * Module contract for sending feedback with zipped logs, locating the log and zip files, and
 * flushing logs when the app crashes.
 */
package com.alrelix.grouputil_core.setting;

import android.content.Context;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface SuggestService extends CoreModule
{
	/**
	 * 发送反馈
	 */
	public void sendFeedback(final Context context, String content,String custSource);
	
	/**
	 * 压缩日志文件
	 */
	public String compressLogs();
	
	/**
	 * 获取日志文件zip路径
	 */
	public String getZipPath();

	/**
	 * 当前日志文件路径，崩溃上报时附带
	 */
	public String getLogsPath();

	/**
	 * 发生崩溃时调用，把缓存的日志写入文件
	 */
	public void onCrash();
}
