/*
 * Wraps the single string that an upload keeps for persistence; it is set at construction and can
 * be replaced later.
 */
package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 上传文件持久化保存的信息
 */
@DontProguardClass
public class UploadPersistInfo {
    private String persistStr;

    public UploadPersistInfo(String persistStr) {
        this.persistStr = persistStr;
    }


    public String getPersistStr() {
        return persistStr;
    }

    public void setPersistStr(String persistStr) {
        this.persistStr = persistStr;
    }
}
