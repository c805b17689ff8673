/*
 * Stand-in for the connect callback of the maker's push client library (com.yy.httpproxy.callback.ConnectCallback),
 * not its source: onConnect(uid) when the push server has accepted the client (uid: the account the server knows
 * for this push id, or ""), onDisconnect() when the connection is lost.
 */
package com.yy.httpproxy.callback;

public interface ConnectCallback {
    void onConnect(String uid);

    void onDisconnect();
}
