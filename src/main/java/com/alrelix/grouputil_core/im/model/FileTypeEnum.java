package com.alrelix.grouputil_core.im.model;

/**
 * Kind of an entry of a resource list: a file (a logical resource) or a folder.
 */
public enum FileTypeEnum {
    FILE(0),
    FOLDER(1);

    private final int id;

    FileTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
