package com.alrelix.grouputil_core.file.upload.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * 上传文件初始化的结果
 */
@DontProguardClass
public class UploadInitInfoResult extends ServiceResult<UploadInitInfo> {
}
