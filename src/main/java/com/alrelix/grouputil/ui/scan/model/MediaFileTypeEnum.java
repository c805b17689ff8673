/*
 * Defines media types, each with a numeric id and a display name, and finds a type from its id
 * with valueOf(int).
 */
package com.alrelix.grouputil.ui.scan.model;

public enum MediaFileTypeEnum {
    //1 视频  2 BT种子  3 电子书 4 图片 5 磁力链接或音乐
    VIDEO(1, "视频"),
    PICTURE(4, "图片"),
    FICTION(3, "电子书"),
    MUSIC(5, "音乐"),
    SEED(2, "bt种子"),
    MAGNET(5, "磁力链接");
    private int id;
    private String name;

    MediaFileTypeEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 根据id得到对应的枚举类型
     */
    public static MediaFileTypeEnum valueOf(int typeId) {
        // Checks constants in declaration order and returns the first id match, so id 5 gives
        // MUSIC, never MAGNET; an unknown id gives null.
        for (MediaFileTypeEnum mfte : MediaFileTypeEnum.values()) {
            if (mfte.getId() == typeId) {
                return mfte;
            }
        }
        return null;
    }

}
