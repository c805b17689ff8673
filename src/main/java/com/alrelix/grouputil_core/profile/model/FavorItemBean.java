package com.alrelix.grouputil_core.profile.model;

/**
 * 收藏列表的一行：类型（文件夹或文件）和显示的名字
 */
public class FavorItemBean {
    /**
     * Immutable. Build a new bean to change a row.
     */
    private final int type;
    private final String resName;

    public FavorItemBean(int type, String resName) {
        this.type = type;
        this.resName = resName;
    }

    public int getType() {
        return type;
    }

    public String getResName() {
        return resName;
    }
}
