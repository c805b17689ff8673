package com.alrelix.grouputil_core.myokhttp.bean;

/**
 * Server envelope whose code is a string ("0" means success), with a message and the data.
 */
public class CommonResponse<T> {
    /**
     * No setters: the fields are filled by reflection when the body is parsed, so their names must
     * match the JSON keys.
     */
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
