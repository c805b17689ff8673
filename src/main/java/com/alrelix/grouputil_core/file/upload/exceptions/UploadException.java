/*
 * Unchecked exception for upload failures, built from a message and optionally an underlying
 * cause.
 */
package com.alrelix.grouputil_core.file.upload.exceptions;

/**
 * Upload异常
 */

public class UploadException extends RuntimeException {

    public UploadException(String message) {
        super(message);
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
