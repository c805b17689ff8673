/*
 * Empty progress detail object with only a no-argument constructor.
 */
package com.yy.update.listener.model;

/**
 * 任务进度信息
 */
public class ProgressInfo {

    public ProgressInfo(){

    }
}
