/*
 * Unchecked exception for a failed upload that can carry a numeric error code along with its
 * message.
 */
package com.alrelix.grouputil_core.file.upload.exceptions;

/**
 * 上传发生错误
 */

public class UploadErrorException extends RuntimeException {
    private int errorCode;

    public UploadErrorException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * This constructor sets no error code, so errorCode stays at its default of 0.
     */
    public UploadErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
