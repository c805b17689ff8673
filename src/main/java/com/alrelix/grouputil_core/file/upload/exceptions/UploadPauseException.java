/*
 * Unchecked exception used to interrupt an upload after it has been paused, with an optional
 * cause.
 */
package com.alrelix.grouputil_core.file.upload.exceptions;

/**
 * 上傳暫停之後的中斷異常
 */

public class UploadPauseException extends RuntimeException {
    public UploadPauseException(String message) {
        super(message);
    }

    public UploadPauseException(String message, Throwable cause) {
        super(message, cause);
    }
}
