/*
 * Mutable holder for one token string, null until set.
 */
package com.yy.yycloud.bs2.request;

public class TokenInfo2 {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
