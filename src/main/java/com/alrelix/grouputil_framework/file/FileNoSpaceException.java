/*
 * Checked file exception, without a message, for running out of space.
 */
package com.alrelix.grouputil_framework.file;

/**
 * 文件没有空间的异常
 */

public class FileNoSpaceException extends CustomFileException
{

    public FileNoSpaceException()
    {
        super();
    }
}
