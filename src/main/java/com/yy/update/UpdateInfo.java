/*
 * Mutable per-task record. It holds a snapshot of the config values a task needs, plus version,
 * file and progress fields, all public and writable.
 */
package com.yy.update;

import java.util.List;

public class UpdateInfo {

    /**
     * Copies selected config fields, without the Context, when a task is created. Each task
     * therefore carries its own values instead of the whole config.
     */
    public static class UpdateInfoSnapshot {
        public final String productId;
        public final String sourceVersion;
        public final String secretKey;
        public final String appName;
        public final String downloadDir;
        public final String channel;
        public final String uid;

        public UpdateInfoSnapshot(UpdateConfig config) {
            this.productId = config.productId;
            this.sourceVersion = config.sourceVersion;
            this.secretKey = config.secretKey;
            this.appName = config.appName;
            this.downloadDir = config.downloadDir;
            this.channel = config.channel;
            this.uid = config.uid;
        }
    }

    public UpdateInfoSnapshot config;
    public String version;
    public String url;
    public String md5;
    public String desc;
    public String name;
    /**
     * createTask sets this from startUpdate's arguments; it is 0 until then.
     */
    public long downloadedBytes = 0;
    public long totalBytes = 0;
    public List<String> patchList;
    public String path;
    public String tmpPath;
    public String fileSize;
}
