/*
 * Holds the bs2Token string for an upload, read and written through a getter and setter.
 */
package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 存放 bs2Token 值
 */
@DontProguardClass
public class UploadToken {
    private String bs2Token;

    public String getBs2Token() {
        return bs2Token;
    }

    public void setBs2Token(String bs2Token) {
        this.bs2Token = bs2Token;
    }
}
