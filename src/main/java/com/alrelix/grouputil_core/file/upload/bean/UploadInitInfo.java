package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 上传初始化（preUpload、tmpFilePreUpload、uploadBtMagnetic）返回的信息：
 * 服务端分配的资源Id，以及文件要上传到的 bs2 bucket 和 bs2Name
 */
@DontProguardClass
public class UploadInitInfo {
    /**
     * Boxed: temporary (open) uploads get no resource id.
     */
    private Long resId;
    /**
     * Together with bs2Name, this names the bs2 object. UploadRunnable builds the file URL from
     * both.
     */
    private String bucketName;
    private String bs2Name;

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBs2Name() {
        return bs2Name;
    }

    public void setBs2Name(String bs2Name) {
        this.bs2Name = bs2Name;
    }
}
