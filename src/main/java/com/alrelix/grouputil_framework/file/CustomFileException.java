/*
 * Checked exception at the root of this package's file exceptions.
 */
package com.alrelix.grouputil_framework.file;

/**
 * 所有自定义通用文件异常的基类
 */

public class CustomFileException extends Exception
{

    public CustomFileException()
    {
        super();
    }

}
