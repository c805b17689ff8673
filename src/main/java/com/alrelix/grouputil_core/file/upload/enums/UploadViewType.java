/*
 * Lists how an uploaded file may be viewed (public, read once, or hidden within a group), each
 * with an integer code and a Chinese label. getEnumFromInt maps codes 1 to 3 back to constants and
 * returns null for any other code.
 */
package com.alrelix.grouputil_core.file.upload.enums;

public enum  UploadViewType{
    publicFile(1,"公开"),
    readOnceFile(2,"阅后即焚"),
    missInGroup(3,"群内隐藏")
    ;

    private int type;
    private String desc;

    public static UploadViewType getEnumFromInt(int s) {
        for (UploadViewType viewType : UploadViewType.values()) {
            if (viewType.getType() == s) {
                return viewType;
            }
        }
        return null;
    }

    UploadViewType(int type, String desc) {
        this.type= type;
        this.desc=desc;
    }

    public int getType() {
        return type;
    }

    /**
     * Rewrites the code on the shared constant, and every holder of that constant and every later
     * lookup sees the change.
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
