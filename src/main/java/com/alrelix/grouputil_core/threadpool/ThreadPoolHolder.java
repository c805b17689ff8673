/*
 * Lazily creates one shared ThreadPool with five core and five maximum threads, using
 * double-checked locking on the class.
 */
package com.alrelix.grouputil_core.threadpool;

public class ThreadPoolHolder {
    static ThreadPool instance;


    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolHolder.class) {
                if (instance == null) {
                    instance = new ThreadPool(5, 5);
                }
            }
        }
        return instance;
    }
}
