/*
 * Stand-in for the logger interface of the maker's push client library (com.yy.httpproxy.d.e), not its source:
 * a(level, message, error) with android.util.Log levels.
 */
package com.yy.httpproxy.d;

public interface e {
    void a(int level, String message, Throwable e);
}
