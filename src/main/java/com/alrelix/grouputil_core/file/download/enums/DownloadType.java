/*
 * Enumerates the three kinds of download mission, each with the integer code that DownloadMission
 * stores in its downloadType column.
 */
package com.alrelix.grouputil_core.file.download.enums;

public enum DownloadType {
    openInfo(1, ""),
    publicRes(2, ""),
    readOnceRes(3, "");

    DownloadType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Scans the constants in order and returns the one with a matching code. For example, 3 gives
     * readOnceRes, while 4 or any other unknown code gives null.
     */
    public static DownloadType getEnumFromInt(int type) {
        DownloadType[] downTypes = DownloadType.values();
        for (DownloadType downType : downTypes) {
            if (downType.getType() == type)
                return downType;
        }
        return null;
    }

    /**
     * 类型 1 公开信息 2 公共资源 3 阅后即焚
     */
    private int type;
    private String desc;

    public int getType() {
        return type;
    }

    /**
     * Enum constants are single shared instances, so this changes the code that every user of the
     * constant sees.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
