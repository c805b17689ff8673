/*
 * Process-wide log buffer: timestamped lines collect in memory and, once there are more than
 * MAX_LOG_NUM of them, are handed to a background thread that appends them to a file on external
 * storage. saveLog is the entry point and is synchronized; flushLog copies the buffer into a
 * LogWriteTask and clears it. The task reads logPath and logName when it runs, so setLogPath
 * affects writes that start afterwards.
 */
package com.yy.android.sharesdk.log;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public enum LogImpl {
	INSTANCE;// singleton
	/**
	 * saveLog flushes once the size goes above this value, so a write happens on the 11th buffered
	 * line.
	 */
	private static final int MAX_LOG_NUM = 10; // buffer limit of saved logs.
	/**
	 * SimpleDateFormat is not thread-safe; here it is only used inside the synchronized saveLog.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private List<String> logs = new ArrayList<String>();

	public static final String LOG_FOLDER = "/Pay/log"; // log folder.
	private String logPath; // log path, root folder: SDCARD + XX
	private String logName = "log.txt"; // log name

	private LogWriteTask writeLogThread;

	/**
	 * logPath stays null when external storage is not mounted, and LogWriteTask then drops every
	 * entry instead of writing.
	 */
	LogImpl() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			logPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + LOG_FOLDER;
		}
	}

	synchronized void saveLog(String msg) {
		String log = String.format("%s,%s",
				simpleDateFormat.format(new Date()), msg);
		logs.add(log);
		if (logs.size() > MAX_LOG_NUM) {
			flushLog();
		}
	}

	/**
	 * Not synchronized itself; its only caller here is saveLog, which holds the lock. The cast
	 * works because logs is created as an ArrayList. The task clones the list in its constructor,
	 * so clearing logs afterwards does not empty the copy being written.
	 */
	void flushLog() {
		writeLogThread = new LogWriteTask((ArrayList<String>) logs);
		new Thread(writeLogThread).start();
		logs.clear();
	}

	void setLogPath(String logPath, String logName) {
		this.logPath = logPath;
		this.logName = logName;
	}

	class LogWriteTask implements Runnable {

		private ArrayList<String> entries;

		/**
		 * Taking a private copy lets the writing thread run while new lines keep arriving in the
		 * shared list.
		 */
		LogWriteTask(ArrayList<String> list) {
			entries = (ArrayList<String>) list.clone();
		}

		/**
		 * Missing folders are created. The file is opened in append mode, so each flush adds to
		 * earlier output. An IOException is only printed and the batch is lost.
		 */
		public void run() {
			if (TextUtils.isEmpty(logPath)) {
				entries.clear();
				return;
			}
			File file = new File(logPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File logFile = new File(logPath, logName);
			BufferedWriter bw = null;
			try {
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				bw = new BufferedWriter(new FileWriter(logFile, true));
				for (String log : entries) {
					bw.write(log);
					bw.newLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			entries.clear();
		}

	}
}
