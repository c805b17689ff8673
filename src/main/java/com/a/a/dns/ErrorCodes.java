/*
 * Maps the numeric error codes 0 to -5 to short text messages for DNS results.
 */
package com.a.a.dns;

public class ErrorCodes {
    public static String errorMessage(int err) {
        // Any code outside the handled cases, positive ones included, keeps this default.
        String errmsg = "unknown";
        switch (err) {
            case 0:
                errmsg = "success";
                break;
            case -1:
                errmsg = "smartdnsdk has been released now";
                break;
            case -2:
                errmsg = "network disconnected";
                break;
            case -3:
                errmsg = "smartdnsdk is overload";
                break;
            case -4:
                errmsg = "smartdnsdk exception";
                break;
            case -5:
                errmsg = "timeout";
                break;
        }
        return errmsg;
    }
}
