package com.zalsaza.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the records of an effect material file. A material file starts with a key line: empty for
 * a plain file, whose records are text lines, or the key of an encrypted file. Encrypted material
 * cannot be read here: decrypt gives null for it, as at the end of a file.
 */
public class Encrypt {
    private static final String TAG = "Encrypt";

    /**
     * Reads the key line at the start of the file: "" for plain material.
     */
    public static String getFileKey(InputStream in) throws IOException {
        String key = readLine(in);
        return key == null ? "" : key.trim();
    }

    /**
     * Reads the next record, made of the given number of lines joined by "\n"; null at the end of
     * the file, or for encrypted material.
     */
    public static String decrypt(InputStream in, String key, int lines) throws IOException {
        // Any non-empty key yields null, just as at end of file.
        if (key != null && key.length() > 0) {
            Log.e(TAG, "encrypted material is not supported");
            return null;
        }
        StringBuilder record = null;
        // Stops early at end of file, so the last record may hold fewer lines than asked. A lines
        // value of 0 or less gives null.
        for (int i = 0; i < lines; i++) {
            String line = readLine(in);
            if (line == null) {
                break;
            }
            if (record == null) {
                record = new StringBuilder(line);
            } else {
                record.append('\n').append(line);
            }
        }
        return record == null ? null : record.toString();
    }

    /**
     * One UTF-8 line without its line end, read byte by byte so the stream is not read past it;
     * null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        boolean any = false;
        while ((c = in.read()) != -1) {
            any = true;
            if (c == '\n') {
                break;
            }
            line.write(c);
        }
        // null only when nothing was read at all. A blank line gives "", and a final line without
        // a newline is still returned.
        if (!any) {
            return null;
        }
        // Decoded only after the whole line is collected, so multi-byte UTF-8 characters are never
        // split.
        String text = line.toString("UTF-8");
        // Drops the \r of a CRLF line end, so files with either line end read the same.
        if (text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }
}
