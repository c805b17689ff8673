/*
 * Serializable model of one group resource: identity, owner, file type code, storage names, upload
 * and BT task states, and a list of PhysicalFile entries. getSize and getDuring read only the
 * first PhysicalFile, and isExpireRes judges a resource by its group id alone. Most members are
 * plain accessors with no validation or defaults.
 */
package com.alrelix.grouputil_core.im.model;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class LogicResource implements Serializable {
    /**
     * Codes are declared out of numeric order; sorted, they run video 1, BT video 2, book 3,
     * picture 4, audio 5, with no gaps.
     */
    public static final int FILE_TYPE_VIDEO = 1; //视频
    public static final int FILE_TYPE_PIC = 4; //图片
    public static final int FILE_TYPE_BOOK = 3; //图书
    public static final int FILE_TYPE_BT_VIDEO = 2; //BT视频
    public static final int FILE_TYPE_VOICE = 5;//音频

    /**
     * Boxed Long and Integer fields can hold null, unlike the primitive int and long fields, which
     * start at 0; code that unboxes them must check for null first, as isExpireRes does for
     * groupId.
     */
    private Long resId;
    private Long nodeId;
    private String resName;
    private Long groupId;
    private Long targetUid;
    private Long ownerId;
    private int fileType;
    private int viewType;
    private String bs2Name;
    private String bs2BucketName;
    private int uploadStatus;
    private int btTaskStatus;
    private Integer btType;
    private String md5;
    private String fileInfo;
    /**
     * Backed by two accessor pairs, getPhysicalFile/setPhysicalFile and
     * getPhysicalFiles/setPhysicalFiles, which read and write this same list.
     */
    private List<PhysicalFile> physicalFile;
    private long updateTime;
    private long createTime;
    private String ownerName;
    private String dynamicOrderRank;
    private long viewCount;

    /**
     * Returns true for a null resource, a null group id or a negative one; for example groupId -1
     * gives true while 0 gives false. The null checks must come before the comparison, since
     * unboxing a null Long in groupId < 0 would throw NullPointerException.
     */
    public static boolean isExpireRes(LogicResource res) {
        return (res == null) || ((res.getGroupId() == null) || (res.getGroupId() < 0));
    }

    /**
     * Takes the file size of the first PhysicalFile only; a null or empty list, a null first entry
     * or a null size all yield 0. For example, entries with sizes 100 and 200 give 100.
     */
    public long getSize() {
        List<PhysicalFile> physicalFiles = getPhysicalFiles();
        if ((physicalFiles != null) && (physicalFiles.size() >= 1)) {
            PhysicalFile physicalFile = physicalFiles.get(0);
            return physicalFile == null ? 0 : (physicalFile.getFileSize() == null ? 0 : physicalFile.getFileSize());
        }

        return 0;
    }

    /**
     * Same lookup as getSize but for the duration: only the first PhysicalFile counts, and any
     * null along the way yields 0.
     */
    public long getDuring() {
        List<PhysicalFile> physicalFiles = getPhysicalFiles();
        if ((physicalFiles != null) && (physicalFiles.size() >= 1)) {
            PhysicalFile physicalFile = physicalFiles.get(0);
            return physicalFile == null ? 0 : (physicalFile.getDuration() == null ? 0 : physicalFile.getDuration());
        }

        return 0;
    }

    /**
     * Labels the output LogicResourceInfo and leaves out dynamicOrderRank and viewCount; the
     * PhysicalFile list prints through its own toString, or as null.
     */
    @Override
    public String toString() {
        return "LogicResourceInfo{" +
                "resId=" + resId +
                ", nodeId=" + nodeId +
                ", resName='" + resName + '\'' +
                ", groupId=" + groupId +
                ", targetUid=" + targetUid +
                ", ownerId=" + ownerId +
                ", fileType=" + fileType +
                ", viewType=" + viewType +
                ", bs2Name='" + bs2Name + '\'' +
                ", bs2BucketName='" + bs2BucketName + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", btTaskStatus=" + btTaskStatus +
                ", btType=" + btType +
                ", md5='" + md5 + '\'' +
                ", fileInfo='" + fileInfo + '\'' +
                ", physicalFile=" + physicalFile +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                ", ownerName='" + ownerName + '\'' +
                '}';
    }

    public int getBtTaskStatus() {
        return btTaskStatus;
    }

    public void setBtTaskStatus(int btTaskStatus) {
        this.btTaskStatus = btTaskStatus;
    }

    public List<PhysicalFile> getPhysicalFile() {
        return physicalFile;
    }

    public void setPhysicalFile(List<PhysicalFile> physicalFile) {
        this.physicalFile = physicalFile;
    }

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    /**
     * Can return null, for which isExpireRes returns true.
     */
    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getBs2Name() {
        return bs2Name;
    }

    public void setBs2Name(String bs2Name) {
        this.bs2Name = bs2Name;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Nullable like the other boxed fields; unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getBtType() {
        return btType;
    }

    public void setBtType(Integer btType) {
        this.btType = btType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Same field as getPhysicalFile; getSize and getDuring read through this accessor.
     */
    public List<PhysicalFile> getPhysicalFiles() {
        return physicalFile;
    }

    public void setPhysicalFiles(List<PhysicalFile> physicalFile) {
        this.physicalFile = physicalFile;
    }

    public String getBs2BucketName() {
        return bs2BucketName;
    }

    public void setBs2BucketName(String bs2BucketName) {
        this.bs2BucketName = bs2BucketName;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public String getDynamicOrderRank() {
        return dynamicOrderRank;
    }

    public void setDynamicOrderRank(String dynamicOrderRank) {
        this.dynamicOrderRank = dynamicOrderRank;
    }
}
