/*
 * Stand-in for the pushed-notification value of the maker's push client library (com.yy.httpproxy.service.i),
 * not its source: a title, b message text, c id, d payload (a JSON string).
 */
package com.yy.httpproxy.service;

public class i {
    public String a;
    public String b;
    public String c;
    public String d;

    public i(String title, String message, String id, String payload) {
        this.a = title;
        this.b = message;
        this.c = id;
        this.d = payload;
    }
}
