/*
 * Data record of ids, names, storage fields, status codes, owner details and timestamps, kept as a
 * DbManager entity and marked Serializable. Almost every member is a plain getter and setter pair.
 * The one method with logic, getFavorInfo, runs a database query through the inherited where/find
 * chain, keyed on this record's id, instead of returning the favorInfo field.
 */
package com.alrelix.grouputil_core.profile.model;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class TargetInfo extends DbManager<TargetInfo> implements Serializable {

  /**
   * This is the key for getFavorInfo's lookup. If it is never set it stays 0, and the query then
   * matches rows whose targetinfo_id is 0.
   */
  private long id;
  private long resId;

  private long nodeId;

  private long groupId;

  private long targetUid;
  private int fileType;
  private int viewType;

  private int btTaskStatus;

  public int getBtTaskStatus() {
    return btTaskStatus;
  }

  public void setBtTaskStatus(int btTaskStatus) {
    this.btTaskStatus = btTaskStatus;
  }

  public String getNodeName() {
    return nodeName;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  private String nodeName;

  private String bs2Name;
  private String resName;
  private int uploadStatus;
  /**
   * It is boxed, so it can be null, and unboxing it into an int then throws NullPointerException.
   */
  private Integer btType;
  private String md5;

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

  private String fileInfo;

  private long updateTime;
  private long createTime;
  private String bs2BucketName;
  /**
   * This may be null until set. The setter stores the given list itself, so later changes made to
   * that list show up here.
   */
  private List<PhysicalFile> physicalFile;

  public long getParentNodeId() {
    return parentNodeId;
  }

  public void setParentNodeId(long parentNodeId) {
    this.parentNodeId = parentNodeId;
  }

  private long parentNodeId;
  /**
   * It is boxed and nullable, unlike the primitive id fields, which default to 0.
   */
  private Long ownerId;
  private String ownerName;
  private String parentPath;

  public String getOwnerName() {
    return ownerName;
  }

  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }

  public String getParentPath() {
    return parentPath;
  }

  public void setParentPath(String parentPath) {
    this.parentPath = parentPath;
  }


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

  public Integer getBtType() {
    return btType;
  }

  public void setBtType(Integer btType) {
    this.btType = btType;
  }

  public String getBs2BucketName() {
    return bs2BucketName;
  }

  public void setBs2BucketName(String bs2BucketName) {
    this.bs2BucketName = bs2BucketName;
  }

  public List<PhysicalFile> getPhysicalFile() {
    return physicalFile;
  }

  public void setPhysicalFile(List<PhysicalFile> physicalFile) {
    this.physicalFile = physicalFile;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /**
   * Only setFavorInfo writes this field, and getFavorInfo does not read it, so a value set here is
   * not what that getter returns.
   */
  private FavorInfo favorInfo;

  @Deprecated
  public FavorInfo getFavorInfo() {
    // Each call runs a fresh query: for id 42 it becomes where("targetinfo_id = ?", "42"). Keep it
    // out of repeated loops.
    List<FavorInfo> resultList = where("targetinfo_id = ?",
        String.valueOf(id)).find(FavorInfo.class);
    // An empty result gives null; when several rows match, only the first one the query returns is
    // used.
    return resultList.size() != 0 ? resultList.get(0) : null;
  }

  public void setFavorInfo(FavorInfo favorInfo) {
    this.favorInfo = favorInfo;
  }

}
