package com.yy.yycloud.bs2.auth;

public interface RequestSigner {
    /**
     * Returns a signature for readyforSign computed with ak and sk.
     */
    String sign(String readyforSign, String ak, String sk);
}
