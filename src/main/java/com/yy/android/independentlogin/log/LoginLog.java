package com.yy.android.independentlogin.log;

import android.util.Log;

import com.yy.android.independentlogin.LoginConfig;

public class LoginLog {

	public static void logInfo(String tag, String content, Object... args) {
		printLog(Log.INFO, tag, content, args);
	}

	public static void logError(String tag, String content, Object... args) {
		printLog(Log.ERROR, tag, content, args);
	}

	/**
	 * Formats only when args are given, so a content string with a stray % and no args is printed
	 * as-is.
	 */
	private static void printLog(int level, String tag, String content,
			Object... args) {

		if (args.length > 0) {
			// format the message, because there may be some param(s)
			content = String.format(content, args);
		}
		// print only when log printing is enabled in LoginConfig
		if (LoginConfig.INSTANCE.isLogPrint()) {
			Log.println(level, tag, content);
		}
	}
}
