package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;

/**
 * 获取上传token的结果
 */
public class UploadTokenResult extends ServiceResult<UploadToken> {
}
