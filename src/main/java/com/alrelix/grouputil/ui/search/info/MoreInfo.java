/*
 * Serializable carrier for a search page's "more" control. It keeps the request parameters from,
 * kword, search_type, begNum and size together with a generic data payload, all exposed through
 * plain getters and setters. Java serialization of an instance succeeds only if data is itself
 * serializable or null.
 */
package com.alrelix.grouputil.ui.search.info;

import java.io.Serializable;

/**
 * 搜索页面"更多"控件的传递数据
 */
public class MoreInfo<T> implements Serializable{

    /**
     * 点击"更多"按钮调用搜索接口时用到的参数
     */

    private String from;
    private String kword;
    private String search_type;
    private int begNum;
    private int size;

    /**
     * The payload type is left to the caller, and this class never reads the payload.
     */
    private T data;

    public MoreInfo() {
    }

    /**
     * Note that data comes first here, ahead of the three string parameters, which follow in from,
     * kword, search_type order.
     */
    public MoreInfo(T data, String from, String kword, String search_type, int begNum, int size) {
        this.from = from;
        this.kword = kword;
        this.search_type = search_type;
        this.begNum = begNum;
        this.size = size;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getKword() {
        return kword;
    }

    public void setKword(String kword) {
        this.kword = kword;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public int getBegNum() {
        return begNum;
    }

    public void setBegNum(int begNum) {
        this.begNum = begNum;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
