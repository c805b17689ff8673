/*
 * Stand-in for the connect callback of the maker's push client library (com.yy.httpproxy.c.b), not its source:
 * c(uid) when the push server has accepted the client (uid: the account the server knows for this push id, or
 * ""), b() when the connection is lost.
 */
package com.yy.httpproxy.c;

public interface b {
    void c(String uid);

    void b();
}
