/*
 * Maps numeric resource type ids to display labels; valueOf(int) scans the constants in
 * declaration order and returns the first whose id matches, or null when none does.
 */
package com.alrelix.grouputil.ui.group.bean;

public enum ResourceTypeEnum {
    ALL(0, "全部"),
    VEDIO(1, "视频"),
    BT_VEDIO(2, "BT视频"),
    ELEC(3, "电子书"),
    PICTURE(4, "图片"),
    VOICE(5, "语音"),
    VEDIO_AND_BT_VEDIO(1001, "视频");

    private int id;
    private String name;

    ResourceTypeEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Constants are process-wide singletons, so changing an id here also changes what valueOf(int)
     * finds.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static ResourceTypeEnum valueOf(int id) {
        for (ResourceTypeEnum enumObj : ResourceTypeEnum.values()) {
            if (enumObj.getId() == id) {
                return enumObj;
            }
        }
        return null;
    }

}
