/*
 * Plain stand-in for the Tencent QQ open SDK's error (com.tencent.tauth.UiError), not its source.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int code, String message, String detail) {
        this.errorCode = code;
        this.errorMessage = message;
        this.errorDetail = detail;
    }
}
