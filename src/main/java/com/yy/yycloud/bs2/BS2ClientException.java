package com.yy.yycloud.bs2;

/**
 * Unchecked error of the BS2 client: bad input, local I/O, DNS or a request that could not be
 * made. Service-side errors are the subclass BS2ServiceException.
 */
public class BS2ClientException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it. Catching it also catches BS2ServiceException.
     */
    public BS2ClientException(String message) {
        super(message);
    }

    public BS2ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
