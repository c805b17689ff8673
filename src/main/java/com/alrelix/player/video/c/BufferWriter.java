/*
 * Writes byte chunks into a RandomAccessFile at given offsets, either on the caller's thread or on
 * an AsyncTask worker. writeAsync packs the file, offset and bytes into a TaskParams map.
 * WriteTask unpacks them in doInBackground and calls writeBuffer, which seeks and then writes.
 * Errors on either path are printed and never reach the caller.
 */
package com.alrelix.player.video.c;

import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class BufferWriter {

    /**
     * String-keyed bag of values for the task; the keys that writeAsync puts must match the ones
     * doInBackground reads.
     */
    public class TaskParams {
        private HashMap<String, Object> properties = null;

        public TaskParams() {
            properties = new HashMap<String, Object>();
        }

        public void put(String key, Object value) {
            properties.put(key, value);
        }

        public Object get(String key) {
            return (properties.get(key));
        }

        /**
         * Takes a Number or a numeric String. Anything else is rethrown as an Exception naming the
         * key, and so is a missing key, because null reaches Long.parseLong.
         */
        public long getLong(String key) throws Exception {
            Object value = get(key);
            try {
                if (value instanceof Number)
                    return ((Number) value).longValue();
                else
                    return Long.parseLong((String) value);
            } catch (Exception e) {
                throw new Exception(key + " is not an int.");
            }
        }

        public Object getObject(String key) {
            return (get(key));
        }

        /**
         * Casts with no type check, so a value that is not a byte array throws ClassCastException.
         */
        public byte[] getBytes(String key) {
            Object object = get(key);
            if (object == null)
                return null;
            else
                return (byte[]) object;
        }
    }

    private class WriteTask extends AsyncTask<TaskParams, Integer, String> {

        @Override

        protected String doInBackground(TaskParams... params) {

            // Only the first TaskParams is read; writeAsync always passes exactly one.
            TaskParams data = params[0];
            try {
                byte[] buffer = data.getBytes("buffer");
                long offset = data.getLong("offset");
                RandomAccessFile bufferFile = (RandomAccessFile) data.getObject("bufferFile");
                writeBuffer(bufferFile, offset, buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public void writeAsync(RandomAccessFile bufferFile, long offset, byte[] buffer) {
        WriteTask task = new WriteTask();
        TaskParams data = new TaskParams();
        // The long offset is boxed to Long, so getLong takes its Number path.
        data.put("offset", offset);
        data.put("buffer", buffer);
        data.put("bufferFile", bufferFile);
        task.execute(data);
    }

    public void writeBuffer(RandomAccessFile bufferFile, long offset, byte[] buffer) {
        try {
            // Seeking first puts the bytes at the offset even past the current end of file, and
            // writing there grows the file.
            bufferFile.seek(offset);
            bufferFile.write(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
