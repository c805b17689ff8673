package com.yy.android.independentlogin.request;

import android.util.Base64;

/**
 * Standard Base64 without line breaks, for the encrypted request fields and pictures.
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        // NO_WRAP keeps newlines out of the value placed in url queries and form fields.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
