/*
 * Plain holder pairing a group id with a file type code and a count, read and written through
 * getters and setters; its fields are package-private, so same-package code can also reach them
 * directly.
 */
package com.alrelix.grouputil_core.im.model;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class GroupResTypeInfo {
    int fileType;
    long fcount;
    long groupId;

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFcount() {
        return this.fcount;
    }

    public void setFcount(long fcount) {
        this.fcount = fcount;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
