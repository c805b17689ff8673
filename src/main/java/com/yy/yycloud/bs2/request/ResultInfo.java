/*
 * Mutable record of a name, an int code and a long size; the primitive fields read as 0 until set,
 * and the name as null.
 */
package com.yy.yycloud.bs2.request;

public class ResultInfo {
    private String name;
    private int code;
    private long size;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
