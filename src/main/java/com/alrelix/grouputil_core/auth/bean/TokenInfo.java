package com.alrelix.grouputil_core.auth.bean;

/**
 * The busi token the server issues after sign-in; isNew marks a user who just signed up.
 */
public class TokenInfo {
    private String token;
    /**
     * A missing token stays null, and isNew stays false.
     */
    private boolean isNew;

    public String getToken() {
        return token;
    }

    public boolean isNew() {
        return isNew;
    }
}
