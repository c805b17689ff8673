package com.yy.yycloud.bs2;

/**
 * Error reported by the BS2 service, or met while talking to it, with the HTTP status, the
 * service's error-code header and the raw response body when there is one.
 */
public class BS2ServiceException extends BS2ClientException {

    public enum ErrorType {
        Client,
        Service,
        Unknown
    }

    /**
     * Stays Unknown until the thrower sets a type.
     */
    private ErrorType errorType = ErrorType.Unknown;
    /**
     * 0 when no HTTP status was set, e.g. when no answer arrived.
     */
    private int statusCode;
    /**
     * Null when not set.
     */
    private String errorCode;
    /**
     * Null when no body was recorded.
     */
    private String rawResponseContent;

    public BS2ServiceException(String message) {
        super(message);
    }

    public BS2ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getRawResponseContent() {
        return rawResponseContent;
    }

    public void setRawResponseContent(String rawResponseContent) {
        this.rawResponseContent = rawResponseContent;
    }
}
