/*
 * Works on the app's cache directory, fetching the Context from Bs2Factory on each call. It
 * reports free space there, checks a file's SHA-1 against an expected hex string, and maps a URL
 * to a temporary file path. Temp paths flow getTempPath to hashKey to md5 to toHex, and hashKey
 * falls back to a small checksum when MD5 gives nothing.
 */
package com.yy.yycloud.bs2.task;

import android.content.Context;
import android.os.StatFs;

import com.yy.yycloud.bs2.Bs2Factory;
import com.yy.yycloud.bs2.TransferState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {
    private Context context;

    public DiskCache(){ }

    /**
     * Free blocks times block size, computed in long so the product does not overflow int; for
     * example, 1000 free blocks of 4096 bytes give 4096000.
     */
    public long getFreeSpace(){
        context = Bs2Factory.getInstance().getContext();
        File diskCacheDir = new File(context.getCacheDir().getPath());
        StatFs stat = new StatFs(diskCacheDir.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getFreeBlocks();

        return availableBlocks * blockSize;
    }

    /**
     * Returns a TransferState result code rather than throwing: SUCCESS on a match, or
     * CHECKSUM_MISMATCH, FILE_NOT_FOUND for a missing path or a directory, IO_ERROR, or
     * NO_SUCH_ALGORITHM.
     */
    public int verifySha1(String filePath, String sha) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return TransferState.ResultCode.NO_SUCH_ALGORITHM;
        }

        int result = TransferState.ResultCode.SUCCESS;

        File file = new File(filePath);

        if(!file.isDirectory() && file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(filePath);
                DigestInputStream dis = new DigestInputStream(fis, md);
                byte[] buffer = new byte[256 * 1024];

                while (dis.read(buffer) > 0);

                MessageDigest messageDigest = dis.getMessageDigest();
                byte[] mdbytes = messageDigest.digest();
                final String hashResult = toHex(mdbytes);

                dis.close();

                // compareTo is case-sensitive and toHex emits lowercase, so the expected sha must
                // be lowercase hex to match.
                if (hashResult.compareTo(sha) != 0) {
                    result = TransferState.ResultCode.CHECKSUM_MISMATCH;
                }
            } catch (FileNotFoundException e) {
                result = TransferState.ResultCode.FILE_NOT_FOUND;
            } catch (IOException e) {
                result = TransferState.ResultCode.IO_ERROR;
            }
        } else {
            result = TransferState.ResultCode.FILE_NOT_FOUND;
        }


        return result;
    }

    private String md5(String string) {
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(string.getBytes());
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {/* no-op */}
        return hash;
    }

    /**
     * A null string maps to the fixed name "nokey". If md5 returns empty, each char adds (c * 7) %
     * 31; for example, "ab" gives 28 + 4, so "32".
     */
    private String hashKey(String string) {
        String hash;

        if (string == null) {
            hash = "nokey";
        } else {
            hash = md5(string);
            if (hash.isEmpty()) {
                int i;
                int strLen = string.length();
                int tmp = 0;

                for (i = 0; i < strLen; i++) {
                    tmp += (string.charAt(i) * 7) % 31;
                }

                hash = Integer.valueOf(tmp).toString();
            }
        }
        return hash;
    }

    public String getTempPath(String url) {
        context = Bs2Factory.getInstance().getContext();

        assert context != null;
        String path = context.getCacheDir().getPath() + "/";
        String idx = url.substring(url.indexOf("://"));
        String filename = new String(path + hashKey(idx).toString());

        return filename + ".tmp";
    }

    /**
     * Masking with 0x0f undoes the sign extension of negative bytes; for example, byte 0xAB (-85)
     * yields 'a' then 'b', so the output is twice the input length.
     */
    public String toHex(byte[] bytes) {
        char lookup[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] chars = new char[bytes.length * 2];
        int idx=0;
        for(byte b : bytes) {
            chars[idx++] = lookup[(b >>> 4) & 0x0f];
            chars[idx++] = lookup[(b) & 0x0f];
        }
        return new String(chars);
    }
}
