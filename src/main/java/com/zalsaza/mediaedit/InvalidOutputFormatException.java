/*
 * Unchecked exception that carries only a caller-supplied message, so callers need not declare it.
 */
package com.zalsaza.mediaedit;

public class InvalidOutputFormatException extends RuntimeException {
    public InvalidOutputFormatException(String message) {
        super(message);
    }
}
