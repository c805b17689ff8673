/*
 * Stand-in for the pushed-notification value of the maker's push client library
 * (com.yy.httpproxy.service.PushedNotification), not its source: title, message text, id, payload (a JSON string).
 */
package com.yy.httpproxy.service;

public class PushedNotification {
    public String title;
    public String message;
    public String id;
    public String payload;

    public PushedNotification(String title, String message, String id, String payload) {
        this.title = title;
        this.message = message;
        this.id = id;
        this.payload = payload;
    }
}
