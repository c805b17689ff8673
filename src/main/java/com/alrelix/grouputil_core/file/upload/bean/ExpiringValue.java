/*
 * Pairs a string value with the Date at which it expires; it only stores both, and nothing here
 * compares that date with the current time.
 */
package com.alrelix.grouputil_core.file.upload.bean;

import java.util.Date;

/**
 * 一段时间有效的值
 */

public class ExpiringValue {
    private String value;
    /**
     * 过期时间
     */
    private Date expireDate;

    /**
     * Keeps the given Date reference itself, so later changes to that Date object also change what
     * getExpireDate returns.
     */
    public ExpiringValue(String value, Date expireDate) {
        this.value = value;
        this.expireDate = expireDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
