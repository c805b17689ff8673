package com.alrelix.grouputil_core.history.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One record of the browse history: the resource, where it came from, and how far it was watched.
 * duration and pos are in the player's units and null when unknown; fileType is 1 for video and 2
 * for BT video; valid is false once the resource is gone; viewDate is when it was last viewed, the
 * paging key of the list. edit and sel are the list screen's own state, not sent by the server.
 */
@DontProguardClass
public class BrowseHistoryItem implements Serializable {
    private Long resId;
    private String resName;
    private int fileType;
    private String picUrl;
    private Long fileSize;
    private Long duration;
    private Long pos;
    private String fromGroupName;
    private String fromUserName;
    private Boolean valid;
    private Long viewDate;
    private boolean edit;
    private boolean sel;

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getPos() {
        return pos;
    }

    public void setPos(Long pos) {
        this.pos = pos;
    }

    public String getFromGroupName() {
        return fromGroupName;
    }

    public void setFromGroupName(String fromGroupName) {
        this.fromGroupName = fromGroupName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Long getViewDate() {
        return viewDate;
    }

    public void setViewDate(Long viewDate) {
        this.viewDate = viewDate;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
