/*
 * Static logging helpers: each call prints to logcat at its level, and messages above DEBUG (info,
 * warn, error) are also passed as "tag,message" to LogImpl for buffering to a file.
 */
package com.yy.android.sharesdk.log;

import android.text.TextUtils;
import android.util.Log;

public class SdkLog {
	
	public static void debug(String tag,String format,Object... args) {
		printLog(Log.DEBUG, tag, format, args);
	}
	
	public static void info(String tag,String format,Object... args) {
		printLog(Log.INFO, tag, format, args);
	}
	
	public static void warn(String tag,String format,Object... args) {
		printLog(Log.WARN, tag, format, args);
	}

	public static void error(String tag,String format,Object... args) {
		printLog(Log.ERROR, tag, format, args);
	}
	
	/**
	 * The message goes through String.format only when arguments are given, so a message
	 * containing % with no arguments is printed literally. A null or empty message is printed as
	 * "".
	 */
	private static void printLog(int level,String tag,String format,Object... args)  {
		 if (args.length > 0) {
			 format = String.format(format, args);
		 }
		 if (TextUtils.isEmpty(format)) {
			 format = "";
		 }
		 Log.println(level, tag, format);
		 // Log.DEBUG is 3, so levels INFO (4) and above are persisted and debug output stays in
		 // logcat only.
		 if (level > Log.DEBUG) {
			 String log = String.format("%s,%s", tag,format);
			 LogImpl.INSTANCE.saveLog(log);
		 }
	}
	 
}
