package com.yy.androidlib.util.http;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

    private static final Map<String, String> mimeTypes = new HashMap<String, String>();

    static {
        mimeTypes.put(".zip", "application/zip");
        mimeTypes.put(".bmp", "image/bmp");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".jpe", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".speex", "audio/speex");
        mimeTypes.put(".spx", "audio/speex");
        mimeTypes.put(".aud", "audio/speex");
    }

    public static String getExtension(final String name) {
        // The extension keeps its dot, so "Photo.JPG" gives ".jpg"; the dot is searched in the
        // whole name, so "a.b/c" gives ".b/c".
        int last = name.lastIndexOf('.');
        if (last == -1) {
            return "";
        } else {
            return name.toLowerCase().substring(last);
        }
    }

    public static String getFileName(final String path) {
        if (path != null) {
            // lastIndexOf returns -1 when there is no slash, making index 0, so slash-free paths
            // yield null; "a/b.png" gives "b.png", and a trailing slash gives "".
            int index = path.lastIndexOf("/") + 1;
            if (index > 0) {
                return path.substring(index);
            }
        }
        return null;
    }

    public static String getMimeType(final String name) {
        String ext = getExtension(name);
        String type = mimeTypes.get(ext);
        if (type == null) {
            type = "*/*";
        }
        return type;
    }
}
