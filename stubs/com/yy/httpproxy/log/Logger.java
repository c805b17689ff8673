/*
 * Stand-in for the logger interface of the maker's push client library (com.yy.httpproxy.log.Logger), not its
 * source: log(level, message, error) with android.util.Log levels.
 */
package com.yy.httpproxy.log;

public interface Logger {
    void log(int level, String message, Throwable e);
}
