/*
 * Generic outcome of an upload step: a success flag, an optional message, payload and URL. The
 * static factories each set rst plus at most one other field, leaving the rest null, and callers
 * read the parts back through the getters.
 */
package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 上传获取到文件信息后的返回泛型类
 */
@DontProguardClass
public class UploadResult<T> {
    /**
     * 是否成功
     */
    private boolean rst;
    private String msg;
    private T data;
    private String url;

    /**
     * Failure carrying a reason text; data and url stay null.
     */
    public static <T> UploadResult<T> failMsg(String msg) {
        UploadResult<T> result = new UploadResult<>();
        result.setRst(false);
        result.setMsg(msg);
        return result;
    }

    /**
     * Bare failure: msg is null as well, so callers must not expect a reason text.
     */
    public static <T> UploadResult<T> fail() {
        UploadResult<T> result = new UploadResult<>();
        result.setRst(false);
        return result;
    }

    public static <T> UploadResult<T> success() {
        UploadResult<T> result = new UploadResult<>();
        result.setRst(true);
        return result;
    }

    public static <T> UploadResult<T> successUrl(String url) {
        UploadResult<T> result = new UploadResult<>();
        result.setRst(true);
        result.setUrl(url);
        return result;
    }

    public static <T> UploadResult<T> successMsg(String msg) {
        UploadResult<T> result = new UploadResult<>();
        result.setRst(true);
        result.setMsg(msg);
        return result;
    }

    /**
     * Takes Object and casts to T unchecked; under erasure nothing is verified here, so a wrong
     * type fails with ClassCastException only where the caller uses getData() as T.
     */
    public static <T> UploadResult<T> successObj(Object object) {
        UploadResult<T> result = new UploadResult<>();
        result.setRst(true);
        result.setData((T) object);
        return result;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "rst=" + rst +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public boolean isRst() {
        return rst;
    }

    public void setRst(boolean rst) {
        this.rst = rst;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
