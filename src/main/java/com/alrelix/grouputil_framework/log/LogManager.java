package com.alrelix.grouputil_framework.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes log lines to {@code logs.txt} in the log directory. When that file passes
 * {@link #MAX_FILE_SIZE} it becomes {@code logs_pre.txt} (replacing the older one) and a new
 * {@code logs.txt} is started. Lines are buffered until {@link #flush()} or an error line.
 */
public class LogManager {

    static final String LOG_FILE = "logs.txt";
    static final String PRE_LOG_FILE = "logs_pre.txt";
    static final long MAX_FILE_SIZE = 2 * 1024 * 1024;

    private static File logDir;
    private static BufferedWriter writer;
    private static long fileSize;

    public static synchronized void init(String dir) {
        // Closing first means a writer on the previous directory is never reused.
        close();
        if (dir == null) {
            logDir = null;
            return;
        }
        logDir = new File(dir);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    static synchronized File getLogDir() {
        return logDir;
    }

    static synchronized void write(String line, boolean flushNow) {
        if (logDir == null) {
            return;
        }
        try {
            if (writer == null) {
                File file = new File(logDir, LOG_FILE);
                // Starts from the existing length because the file is opened for appending.
                fileSize = file.length();
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
            }
            writer.write(line);
            writer.newLine();
            // The size is counted in characters plus one for the line break. Multi-byte UTF-8
            // characters therefore make the real file larger than this count.
            fileSize += line.length() + 1;
            if (fileSize > MAX_FILE_SIZE) {
                // Closing flushes the buffered lines before the rename. Because writer is now
                // null, the next write opens a fresh logs.txt.
                close();
                File current = new File(logDir, LOG_FILE);
                File previous = new File(logDir, PRE_LOG_FILE);
                previous.delete();
                current.renameTo(previous);
            } else if (flushNow) {
                writer.flush();
            }
        } catch (IOException e) {
            // The writer is dropped, and the next write reopens the file.
            close();
        }
    }

    /**
     * Writes the buffered lines out to the log file.
     */
    public static synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    /**
     * Not synchronized itself; every caller is a synchronized method of this class.
     */
    private static void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
