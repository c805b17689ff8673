package com.alrelix.grouputil_core.profile.model;

/**
 * 收藏状态（未收藏、已收藏）, 作为 favor 参数发给服务端
 */
public enum FavorTypeEnum {
    NOT_COLLECTED(0),
    COLLECTED(1);

    /**
     * Send getId, not ordinal, so reordering the constants changes nothing.
     */
    private final int id;

    FavorTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
