/*
 * Lists the states a download shows in the UI, each with a numeric code from 1 to 10 and a display
 * text.
 */
package com.alrelix.grouputil_core.file.download.enums;

import com.alrelix.grouputil_core.file.upload.enums.UploadDbStatus;

public enum DownloadUiStatus {
    waiting(1, "等待中"),
    init(2, "初始化中"),
    downloading(3, "上传中"),
    pausing(4, "正在暂停"),
    paused(5, "已暂停"),
    fail(6, "下载失败"),
    deleting(7, "正在删除"),
    deleted(8, "已删除"),
    downloaded(9, "已下载"),
    unknown(10, "未知状态");

    public static UploadDbStatus getEnumFromInt(int status) {
        UploadDbStatus[] statuss = UploadDbStatus.values();
        for (UploadDbStatus s : statuss) {
            if (s.getStatus() == status)
                return s;
        }
        return null;
    }

    /**
     * Codes follow the declaration order, from waiting as 1 to unknown as 10.
     */
    private int status;
    private String desc;

    DownloadUiStatus(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes a boxed Integer, so passing null throws NullPointerException on unboxing. The change
     * also applies to the shared constant everywhere it is used.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
