package com.alrelix.grouputil_framework.utils.codec;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        // NO_WRAP gives no line breaks and no trailing newline. Null in gives null out.
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
