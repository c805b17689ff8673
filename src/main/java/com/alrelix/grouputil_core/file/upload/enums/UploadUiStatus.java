/*
 * Gives each state an upload can show in the interface an integer code and a Chinese label, from
 * waiting at 10 through unknown at 100.
 */
package com.alrelix.grouputil_core.file.upload.enums;

public enum UploadUiStatus {
    waiting(10, "等待中"),
    init(20, "初始化中"),
    transcoding(25,"转码中"),
    uploading(30, "上传中"),
    /**
     * pausing and deleting are in-between states whose codes sit just below paused and deleted.
     */
    pausing(40,"正在暂停"),

    paused(50, "已暂停"),
    fail(60, "上传失败"),
    deleting(70, "正在删除"),
    deleted(80, "已删除"),
    uploaded(90, "已上传"),
    /**
     * unknown takes the highest code, 100, after uploaded at 90.
     */
    unknown(100,"未知状态")
    ;

    private int status;
    private String desc;

    public static UploadDbStatus getEnumFromInt(int s) {
        for (UploadDbStatus dbStatus : UploadDbStatus.values()) {
            if (dbStatus.getStatus() == s) {
                return dbStatus;
            }
        }
        return null;
    }

    UploadUiStatus(int status, String desc) {
        this.status= status;
        this.desc=desc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes an Integer that is unboxed into the int field, so passing null throws
     * NullPointerException.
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
