/*
 * Stand-in for the push callback of the maker's push client library (com.yy.httpproxy.c.c), not its source:
 * a(data) gets the data of each push, on the main thread.
 */
package com.yy.httpproxy.c;

public interface c {
    void a(String data);
}
