package com.alibaba.bradaza.core;

import java.util.regex.Pattern;

public class HostValidator {
    /**
     * Each label is 1 to 63 letters, digits or hyphens, and neither starts nor ends with a hyphen.
     * Labels are joined by single dots.
     */
    private static final Pattern HOST = Pattern.compile(
            "^([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * A host name or address of at most 253 characters.
     */
    public static boolean isValid(String host) {
        if (host == null || host.length() == 0 || host.length() > 253) {
            return false;
        }
        return HOST.matcher(host).matches() || isIpAddress(host);
    }

    public static boolean isIpAddress(String host) {
        if (host == null) {
            return false;
        }
        if (IPV4.matcher(host).matches()) {
            return true;
        }
        // IPv6 is checked only loosely: at least two colons, and nothing but hex digits, colons
        // and dots.
        return host.indexOf(':') != host.lastIndexOf(':') && host.matches("^[0-9a-fA-F:.]+$");
    }
}
