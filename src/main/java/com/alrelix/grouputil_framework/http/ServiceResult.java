package com.alrelix.grouputil_framework.http;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * The JSON reply of the app's servers: {@code {"code": 0, "msg": "...", "data": ...}}; code 0 is
 * success.
 */
@DontProguardClass
public class ServiceResult<T> implements Serializable {

    /**
     * Field names match the JSON keys code, msg and data.
     */
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // A result whose code was never set keeps the int default 0 and so counts as success.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ServiceResult{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
