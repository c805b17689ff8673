/*
 * One named field of a form, tagged with a Type; postForm sends File entries as files and the rest
 * as strings.
 */
package com.yy.androidlib.util.http;

public class FormEntry {

    public static enum Type {
        String, File,
        ZipData, ZipFile,
        FileBlock, FileData,
    }

    public Type type;
    public String name;
    public String value;

    public FormEntry(Type type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }
}
