/*
 * Contract for turning a bucket, an object key and an HTTP method into a signature string.
 */
package com.yy.yycloud.bs2.auth;

public interface RequestSigner {
    String sign(String bucket, String key, String method);
}
