/*
 * Serializable description of a stored resource. It holds ids for the resource, node, group,
 * target member and uploader, int type codes, storage fields (bs2Name, bs2BucketName, parentPath),
 * upload and download state, md5, two times, counters, free-form extension strings and a list of
 * PhysicalFileInfo entries. Every field has a plain getter and setter that store and return values
 * unchanged, and toString dumps all fields on one line. No code here interprets the int codes or
 * parses the extension strings.
 */
package com.alrelix.grouputil_core.dynamic.entity;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class LogicResourceInfo implements Serializable {

    /**
     * Numeric fields default to 0 and String fields to null until set.
     */
    long resId;

    long nodeId;
    //名称
    String resName;
    //所属圈子id
    long groupId;
    //所属圈子成员的id
    long targetUid;
    //上传的用户id
    long ownerId;
    //资源类型
    int fileType;
    //视图类型
    int viewType;
    //bs2上的路径
    String bs2Name;
    //资源上传状态
    int uploadStatus;
    //文件所属业务
    int btType;
    //业务切换类型
    int operType;
    //自定义业务信息数据
    String btInfo;
    //文件md5
    String md5;
    //文件所属bs2桶名
    String bs2BucketName;
    //文件更新时间
    long updateTime;
    //记录创建时间
    long createTime;
    //下载权限类型
    int downloadType;
    //扩展字段
    String extendInfo;
    //后台扩展字段
    String bgExtendInfo;
    //父路径
    String parentPath;
    //资源数量
    int resourceCount;
    //浏览次数
    int viewCount;
    //资源大类型
    int resType;
    //上传者姓名
    String ownerName;

    /**
     * Holds the caller's list reference directly; setPhysicalFile does not copy it, so later
     * changes to that list show through getPhysicalFile.
     */
    List<PhysicalFileInfo> physicalFile;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Returns the raw int code; viewType, btType, operType, downloadType and resType are likewise
     * returned unmapped.
     */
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

    /**
     * Returned as stored; nothing here checks it against a set of allowed states.
     */
    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getBtType() {
        return btType;
    }

    public void setBtType(int btType) {
        this.btType = btType;
    }

    public int getOperType() {
        return operType;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }

    public String getBtInfo() {
        return btInfo;
    }

    public void setBtInfo(String btInfo) {
        this.btInfo = btInfo;
    }

    /**
     * Held as a string; no hash is computed or verified in this class.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getBs2BucketName() {
        return bs2BucketName;
    }

    public void setBs2BucketName(String bs2BucketName) {
        this.bs2BucketName = bs2BucketName;
    }

    /**
     * updateTime and createTime are both raw longs with no unit conversion applied here.
     */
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

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * Returned as an unparsed string, as is bgExtendInfo.
     */
    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getBgExtendInfo() {
        return bgExtendInfo;
    }

    public void setBgExtendInfo(String bgExtendInfo) {
        this.bgExtendInfo = bgExtendInfo;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * Only a setter exists and there is no increment method, so a caller that changes this count
     * or viewCount must pass the new total.
     */
    public int getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Can return null, because nothing in this class initialises the list.
     */
    public List<PhysicalFileInfo> getPhysicalFile() {
        return physicalFile;
    }

    public void setPhysicalFile(List<PhysicalFileInfo> physicalFile) {
        this.physicalFile = physicalFile;
    }

    @Override
    public String toString() {
        // Lists all twenty-six fields; physicalFile is rendered through the list's own toString,
        // or as null when unset.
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
                ", uploadStatus=" + uploadStatus +
                ", btType=" + btType +
                ", operType=" + operType +
                ", btInfo='" + btInfo + '\'' +
                ", md5='" + md5 + '\'' +
                ", bs2BucketName='" + bs2BucketName + '\'' +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                ", downloadType=" + downloadType +
                ", extendInfo='" + extendInfo + '\'' +
                ", bgExtendInfo='" + bgExtendInfo + '\'' +
                ", parentPath='" + parentPath + '\'' +
                ", resourceCount=" + resourceCount +
                ", viewCount=" + viewCount +
                ", resType=" + resType +
                ", ownerName='" + ownerName + '\'' +
                ", physicalFile=" + physicalFile +
                '}';
    }
}
