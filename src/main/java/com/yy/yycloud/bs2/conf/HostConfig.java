/*
 * Holds static host-name suffixes, each starting with a dot; getters return the download and
 * backup upload values, and the backup upload value is the same string as the upload one.
 */
package com.yy.yycloud.bs2.conf;

public class HostConfig {
    private static String uploadHost = ".upload.storage.example";
    private static String downloadHost = ".download.storage.example";
    private static String backupUploadHost = ".upload.storage.example";
    private static boolean debugMode = false;

    public static String getDownloadHost() {
        return downloadHost;
    }

    public static String getBackupUploadHost() {
        return backupUploadHost;
    }
}
