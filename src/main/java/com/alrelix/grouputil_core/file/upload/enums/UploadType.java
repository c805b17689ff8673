/*
 * Lists the visibility and audience scopes an upload can have, each with an integer code and a
 * Chinese label, and maps stored codes back to constants.
 */
package com.alrelix.grouputil_core.file.upload.enums;

public enum UploadType {

       
    /**
     * Declaration order does not follow the codes, for example groupPublicInfo with 4 comes before
     * groupReadOnce with 3, so ordinal() cannot stand in for getType().
     */
    openInfo(1, "通用开放信息"),
    groupOpenInfo(2, "群开放信息"),
    groupPublicInfo(4, "群公开信息"),
    groupReadOnce(3, "群阅后即焚"),
    groupHiddenRes(7, "群隐藏资源"),
    privateOpenInfo(5, "私聊开放信息"),
    privateReadOnce(6, "私聊阅后即焚"),
    ;


    private int type;
    private String desc;

    /**
     * Scans values() linearly. Because codes are distinct, declaration order does not change the
     * result, and an unknown code yields null.
     */
    public static UploadType getEnumFromInt(int s) {
        for (UploadType uploadType : UploadType.values()) {
            if (uploadType.getType() == s) {
                return uploadType;
            }
        }
        return null;
    }

    UploadType(int type, String desc) {
        this.type= type;
        this.desc=desc;
    }

    public int getType() {
        return type;
    }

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
