package com.alrelix.grouputil_core.profile.model;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * 一条收藏：收藏的目标（文件夹的 nodeId 或资源的 resId）、类型和收藏状态，
 * 目标的详细信息在 targetInfo 里（表中以 targetinfo_id 关联）
 */
@DontProguardClass
public class FavorInfo extends DbManager<FavorInfo> implements Serializable {

    /**
     * The local row id, distinct from targetId, which is the collected folder or resource.
     */
    private long id;
    private long targetId;
    /**
     * FileTypeEnum id: folder or file.
     */
    private int type;
    /**
     * FavorTypeEnum id: collected or not.
     */
    private int favor;
    private String name;
    private long createTime;
    /**
     * The target was removed after it was collected.
     */
    private boolean removed;
    /**
     * TargetInfo must also be Serializable. Otherwise, serializing a FavorInfo with targetInfo set
     * throws NotSerializableException.
     */
    private TargetInfo targetInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        // Takes FavorTypeEnum ids, 0 or 1, not the enum itself.
        this.favor = favor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public TargetInfo getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(TargetInfo targetInfo) {
        this.targetInfo = targetInfo;
    }
}
