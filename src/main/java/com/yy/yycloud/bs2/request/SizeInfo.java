/*
 * Mutable holder for one long size, which reads as 0 until set.
 */
package com.yy.yycloud.bs2.request;

public class SizeInfo {
    private long size;

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
