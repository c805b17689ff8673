/*
 * Holds one music file's metadata, together with three flags (isPressDelBtn, isEdit and isPlay),
 * as a Serializable bean. Getters for fileId, duration, fileSize, resId and recordStatus turn a
 * null field into 0 and keep it, so reading them changes the object. fileType, the strings and the
 * flags come back exactly as set. toString reads fields directly and omits isPressDelBtn.
 */
package com.alrelix.grouputil_core.music.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class GroupMusic implements Serializable{
    private Long fileId;
    private String bs2Url;
    private Long duration;
    private String fileName;
    private Long fileSize;
    /**
     * Returned as-is by getFileType, so it can be null, and unboxing it to int without a check
     * throws NullPointerException.
     */
    private Integer fileType;
    private String picUrl;

    public boolean isPressDelBtn() {
        return isPressDelBtn;
    }

    public void setPressDelBtn(boolean pressDelBtn) {
        isPressDelBtn = pressDelBtn;
    }

    private boolean isPressDelBtn;
    private Long recordStatus;

    private boolean isEdit;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Reads fields without the getters, so a Long field that is still null prints "null". After
     * getDuration() is called once, the same object prints duration=0.
     */
    @Override
    public String toString() {
        return "GroupMusic{" +
                "fileId=" + fileId +
                ", bs2Url='" + bs2Url + '\'' +
                ", duration=" + duration +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileType=" + fileType +
                ", picUrl='" + picUrl + '\'' +
                ", recordStatus=" + recordStatus +
                ", bs2BucketName='" + bs2BucketName + '\'' +
                ", resId=" + resId +
                ", uid=" + uid +
                ", trackArtist='" + trackArtist + '\'' +
                ", trackTitle='" + trackTitle + '\'' +
                ", isPlay=" + isPlay +
                ", isEdit=" + isEdit +
                '}';
    }

    private String bs2BucketName;
    private Long resId;
    /**
     * Primitive, so an unset uid is 0 and getUid never returns null.
     */
    private long uid;
    private String trackArtist;
    private String trackTitle;
    private int isPlay;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }

    /**
     * E.g. on a fresh object resId is null, so this assigns 0 and returns it. Later calls return
     * the same 0 until setResId replaces it, and setResId(null) brings back the defaulting.
     */
    public Long getResId() {
        if (resId == null) {
            resId = new Long(0);
        }
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public String getBs2BucketName() {
        return bs2BucketName;
    }

    public void setBs2BucketName(String bs2BucketName) {
        this.bs2BucketName = bs2BucketName;
    }

    public String getBs2Url() {
        return bs2Url;
    }

    public void setBs2Url(String bs2Url) {
        this.bs2Url = bs2Url;
    }

    public Long getDuration() {
        if (duration == null) {
            duration = new Long(0);
        }
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getFileId() {
        if (fileId == null) {
            fileId = new Long(0);
        }
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Same null-to-0 defaulting as getResId, so a returned 0 cannot be told apart from a size that
     * was stored as 0.
     */
    public Long getFileSize() {
        if (fileSize == null) {
            fileSize = new Long(0);
        }
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * recordStatus also defaults to 0 when null, and after setRecordStatus(null) the next read
     * stores 0 again.
     */
    public Long getRecordStatus() {
        if (recordStatus == null) {
            recordStatus = new Long(0);
        }
        return recordStatus;
    }

    public void setRecordStatus(Long recordStatus) {
        this.recordStatus = recordStatus;
    }

}
