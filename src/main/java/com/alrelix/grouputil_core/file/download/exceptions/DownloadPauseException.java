package com.alrelix.grouputil_core.file.download.exceptions;

/**
 * 下载任务被暂停（或不再允许运行）后，用来中断下载线程的异常
 */
public class DownloadPauseException extends RuntimeException {

    /**
     * Unchecked, so it can unwind the download thread from any depth.
     */
    public DownloadPauseException(String message) {
        super(message);
    }
}
