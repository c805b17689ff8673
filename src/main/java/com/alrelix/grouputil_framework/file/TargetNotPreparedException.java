/*
 * Checked file exception for a file operation whose preferred target is not ready.
 */
package com.alrelix.grouputil_framework.file;

/**
 * 如果执行文件操作的最佳对象没有准备好的话将会抛出这个异常
 */

public class TargetNotPreparedException extends CustomFileException
{

    public TargetNotPreparedException()
    {
        super();
    }

}
