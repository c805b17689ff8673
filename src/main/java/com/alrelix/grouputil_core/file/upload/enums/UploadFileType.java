/*
 * Lists the kinds of file an upload can carry, each with an integer type code and a Chinese label,
 * and getEnumFromInt maps a stored code back to its constant.
 */
package com.alrelix.grouputil_core.file.upload.enums;

public enum  UploadFileType{
       
    video(1, "视频"),
    btVideo(2, "bt种子"),
    fiction(3, "小说"),
    picture(4, "图片"),
    music(5, "群背景音乐"),
    /**
     * No constant has code 6, so getEnumFromInt(6) returns null, as does any code not listed.
     */
    magnet(7, "磁力链接"),
    open(100, "开放类型"),
    ;


    private int type;
    private String desc;

    /**
     * Scans values() in declaration order and returns the constant whose type equals s.
     */
    public static UploadFileType getEnumFromInt(int s) {
        for (UploadFileType fileType : UploadFileType.values()) {
            if (fileType.getType() == s) {
                return fileType;
            }
        }
        return null;
    }

    UploadFileType(int type, String desc) {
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
