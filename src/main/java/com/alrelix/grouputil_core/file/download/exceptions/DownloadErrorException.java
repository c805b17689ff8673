package com.alrelix.grouputil_core.file.download.exceptions;

/**
 * 下载发生错误，消息直接展示给用户
 */
public class DownloadErrorException extends RuntimeException {

    /**
     * Unchecked, so it passes through the download code without throws clauses.
     */
    public DownloadErrorException(String message) {
        super(message);
    }
}
