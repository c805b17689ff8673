/*
 * Computes MD5 digests and turns them into lowercase hex strings, using one static MessageDigest
 * created when the class loads. The String overload converts with the platform default charset and
 * hands the bytes to the synchronized byte overload, which serialises use of the shared digest.
 * Null input, or a digest that could not be created, gives null.
 */
package com.alrelix.grouputil_framework.utils.codec;

import com.alrelix.grouputil_framework.log.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5编码
 * 
 */
public class Md5Utils {
    protected static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            Logger2.i("MD5Utils", "get message digest failed! " + nsae.toString());
        }
    }

    public static String md5(String oldStr) {
        return oldStr == null ? null : md5(oldStr.getBytes());
    }

    public static synchronized String md5(byte[] bytes) {
        String result = null;
        if (bytes != null && digest != null) {
            // digest() also resets the shared digest, so each call starts clean and no bytes leak
            // into the next result.
            digest.update(bytes);
            byte[] md5 = digest.digest();
            result = toHex(md5);
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        return bytes == null ? null : toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int off, int len) {
        String result;
        if (bytes != null && off >= 0 && len >= 0) {
            StringBuilder sb = new StringBuilder(len * 2);
            int end = off + len;
            for (int i = off; i < end; i++) {
                // Masking with 0xff maps negative bytes into 0 to 255; a byte of 10 prints as "a"
                // and is padded to "0a", so each byte gives two characters and a 16-byte digest
                // gives 32.
                int b = bytes[i] & 0xff;
                String hex = Integer.toHexString(b);
                if (hex.length() == 1)
                    hex = "0" + hex;
                sb.append(hex);
            }
            result = sb.toString();
        } else {
            result = null;
        }
        return result;
    }
}
