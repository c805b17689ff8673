/*
 * Lists upload states, each with a fixed integer code and a description, and maps a stored code
 * back to its constant.
 */
package com.alrelix.grouputil_core.file.upload.bean;

/**
 * 文件上传状态
 */
public enum UploadStatus {
    INIT(1, "初始化"),
    BT_DOWNLOADING(2, "bt下载中"),
    BT_TRANSCODING(3, "bt转码中"),
    FINISHED(4, "全部任务完成"),
    PART_FINISHED(5, "部分转码完成"),
    EXPIRED(6, "过期");


    private int status;
    private String desc;

    UploadStatus(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes the code on the single shared constant for the whole process, which also changes
     * what getStatusFromInt matches.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    /**
     * Scans values() in declaration order: 4 returns FINISHED, while a code with no match, such as
     * 0 or 7, returns null, so callers must check for null.
     */
    public static UploadStatus getStatusFromInt(int i) {
        for (UploadStatus uploadStatus : UploadStatus.values()) {
            if (uploadStatus.getStatus() == i) {
                return uploadStatus;
            }
        }
        return null;
    }
}
