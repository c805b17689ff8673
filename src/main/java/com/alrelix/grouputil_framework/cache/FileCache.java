package com.alrelix.grouputil_framework.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-value cache on disk: one file per key in a directory, holding a text or a Serializable
 * object, optionally with a lifetime after which it reads as absent (and is deleted).
 */
public class FileCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute, not canonical, path: "a/../b" and "b" get separate instances, whose locks
     * don't exclude each other.
     */
    private static final Map<String, FileCache> caches = new HashMap<>();

    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The cache kept in {@code dir}; one instance per directory.
     */
    public static FileCache get(File dir) {
        synchronized (caches) {
            String path = dir.getAbsolutePath();
            FileCache cache = caches.get(path);
            if (cache == null) {
                cache = new FileCache(dir);
                caches.put(path, cache);
            }
            return cache;
        }
    }

    public static FileCache of(File dir) {
        return get(dir);
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * Stores text that reads as absent {@code saveSeconds} after now (never, when negative).
     */
    public void put(String key, String value, int saveSeconds) {
        // A null value clears the key instead of storing anything.
        if (value == null) {
            remove(key);
            return;
        }
        // An empty string is stored as an empty payload and reads back as "", not null.
        write(key, value.getBytes(UTF8), saveSeconds);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * Stores an object that reads as absent {@code saveSeconds} after now (never, when negative).
     */
    public void put(String key, Serializable value, int saveSeconds) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray(), saveSeconds);
        } catch (IOException e) {
            // A failed serialization also drops the previous value, so no stale entry is left.
            remove(key);
        }
    }

    /**
     * The text stored under {@code key}, or null when absent or expired.
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF8);
    }

    public String get(String key) {
        return getAsString(key);
    }

    /**
     * The object stored under {@code key}, or null when absent, expired or unreadable.
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a class that no longer loads, reads as null; the file stays
            // on disk.
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // False when no file existed.
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        // File name is hashCode + "_" + hex length, e.g. "abc" gives "96354_3". Different keys can
        // share a file, so read checks the stored key and a write for one replaces the other. A
        // null key throws.
        return new File(dir, String.valueOf(key.hashCode()) + "_" + Integer.toHexString(key.length()));
    }

    private synchronized void write(String key, byte[] data, int saveSeconds) {
        // 0 means never expires. The long multiply keeps large values from overflowing: 60 s at
        // now = 1,000,000 ms gives 1,060,000. With 0 s the entry reads as absent from the next
        // millisecond.
        long expiresAt = saveSeconds < 0 ? 0 : System.currentTimeMillis() + saveSeconds * 1000L;
        // The directory may have been removed since the constructor made it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(fileOf(key)));
            // Layout: key as modified UTF-8, then expiresAt, then the payload up to end of file. A
            // key over 65535 encoded bytes throws here and the put is dropped.
            out.writeUTF(key);
            out.writeLong(expiresAt);
            out.write(data);
        } catch (IOException e) {
            // Removes a partly written file so it never reads as a value.
            fileOf(key).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // Another key sharing this file name reads as absent rather than as its value.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            long expiresAt = in.readLong();
            if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
                // Closed before the delete so the open stream doesn't block it.
                in.close();
                in = null;
                file.delete();
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
