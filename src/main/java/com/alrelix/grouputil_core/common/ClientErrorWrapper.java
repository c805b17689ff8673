/*
 * Carries one client-side failure: an error kind, an HTTP-style status number, a message, the
 * exception that was caught and an optional extra payload. Constructors of growing length fill a
 * prefix of these fields. Any field a constructor skips keeps its Java default: null for objects,
 * 0 for statusCode. Every field also has a setter, so a wrapper can be changed after it is built.
 */
package com.alrelix.grouputil_core.common;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class ClientErrorWrapper {

    /**
     * Fields have package access, so classes in this package can read or write them without the
     * accessors.
     */
    ClientErrorCode errorCode;

    /**
     * A primitive int, so "not given" and "status 0" look the same: new
     * ClientErrorWrapper(net_error).getStatusCode() returns 0.
     */
    int statusCode;

    String error_msg;

    Exception e;

    /**
     * Held as Object, so callers must know its real type and cast it; a wrong cast fails with
     * ClassCastException at the use site.
     */
    Object extendObj;

    public ClientErrorWrapper(ClientErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ClientErrorWrapper(ClientErrorCode errorCode, int statusCode) {
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public ClientErrorWrapper(ClientErrorCode errorCode, int statusCode, String error_msg) {
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.error_msg = error_msg;
    }

    public ClientErrorWrapper(ClientErrorCode errorCode, int statusCode, String error_msg, Exception e) {
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.error_msg = error_msg;
        this.e = e;
    }

    public ClientErrorWrapper(ClientErrorCode errorCode, int statusCode, String error_msg, Exception e, Object extendObj) {
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.error_msg = error_msg;
        this.e = e;
        this.extendObj = extendObj;
    }

    public ClientErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ClientErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public Exception getE() {
        return e;
    }

    public void setE(Exception e) {
        this.e = e;
    }

    public Object getExtendObj() {
        return extendObj;
    }

    public void setExtendObj(Object extendObj) {
        this.extendObj = extendObj;
    }


}
