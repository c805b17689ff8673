package com.alrelix.grouputil_core.myokhttp.bean;

/**
 * Server envelope whose code is a number (0 means success), with a message and the data.
 */
public class CommonResponse2<T> {
    /**
     * A primitive int, so an envelope with no code key reads as 0, the success value.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
