/*
 * Plain holder for one found file: its path, name, size, modification time, suffix and upload
 * category.
 */
package com.alrelix.grouputil_core.file.bean;

import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;

public class FileItem {

    private String path;
    private String name;
    /**
     * Milliseconds. MediaScanUtils converts MediaStore seconds, and ScanFileTask stores
     * File.lastModified directly.
     */
    private long lastModified;
    private long size;
    private String suffix;
    /**
     * Left null when the suffix is in none of the category lists.
     */
    private UploadFileType type;

    public UploadFileType getType() {
        return type;
    }

    public void setType(UploadFileType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Identity is the path alone. Two items with the same path are equal even if size or time
     * differ, and two null paths are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileItem fileItem = (FileItem) o;

        return path != null ? path.equals(fileItem.path) : fileItem.path == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the path's hash, or 0 for a null path, so hash sets merge items
        // by path.
        return path != null ? path.hashCode() : 0;
    }
}
