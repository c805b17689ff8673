package com.alrelix.grouputil_core.im.model;

/**
 * Kind of an entry of a resource list: a file (a logical resource) or a folder.
 */
public enum FileTypeEnum {
    /**
     * getId gives the int that ResourceInfo.type holds: 1 for a file, 2 for a folder.
     */
    FILE(1),
    FOLDER(2);

    private final int id;

    FileTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
