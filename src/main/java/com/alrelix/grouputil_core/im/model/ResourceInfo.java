package com.alrelix.grouputil_core.im.model;

import java.io.Serializable;

/**
 * One row of a resource list screen: either a folder (type FileTypeEnum.FOLDER, resId 0) or a file
 * (type FileTypeEnum.FILE) built from a LogicResource and its first physical file. fileType is the
 * resource's upload file type; fileSize is in bytes and may be null.
 */
public class ResourceInfo implements Serializable {
    private long resId;
    private int type;
    private int fileType;
    private long nodeId;
    private long groupId;
    private String resName;
    private String bs2Url;
    private long createTime;
    private String thumbUrl;
    private int btTaskStatus;
    /**
     * Null means the size is unknown, and unboxing it throws.
     */
    private Long fileSize;
    private int resourceCount;
    private int viewType;

    /**
     * fileSize is not taken here, so it stays null and resourceCount stays 0 until the setters are
     * called. Folder rows pass 0 as resId.
     */
    public ResourceInfo(long resId, int type, int fileType, long nodeId, long groupId, String resName,
                        String bs2Url, long createTime, String thumbUrl, int btTaskStatus) {
        this.resId = resId;
        this.type = type;
        this.fileType = fileType;
        this.nodeId = nodeId;
        this.groupId = groupId;
        this.resName = resName;
        this.bs2Url = bs2Url;
        this.createTime = createTime;
        this.thumbUrl = thumbUrl;
        this.btTaskStatus = btTaskStatus;
    }

    public long getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }

    public int getFileType() {
        return fileType;
    }

    public long getNodeId() {
        return nodeId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getBs2Url() {
        return bs2Url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getBtTaskStatus() {
        return btTaskStatus;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public int getViewType() {
        return viewType;
    }
}
