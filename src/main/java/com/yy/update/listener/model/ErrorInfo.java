/*
 * Empty error detail object with only a no-argument constructor.
 */
package com.yy.update.listener.model;

/**
 * 任务错误信息
 */
public class ErrorInfo {
    public ErrorInfo(){

    }

}
