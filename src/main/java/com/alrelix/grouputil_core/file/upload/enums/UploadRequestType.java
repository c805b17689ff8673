/*
 * Names three request kinds of the upload flow, with no codes or descriptions.
 */
package com.alrelix.grouputil_core.file.upload.enums;

public enum  UploadRequestType{

    failInit,
    finishUpload,
    wantUploadToBs2,
}
