package com.alrelix.grouputil_framework.utils;

import java.util.regex.Pattern;

/**
 * Password rules: 4 to 20 letters and digits.
 */
public class PasswordUtils {

    /**
     * ASCII letters and digits only. Spaces, symbols and non-Latin letters fail, as do 3 or 21
     * characters.
     */
    private static final Pattern VALID = Pattern.compile("^[A-Za-z0-9]{4,20}$");

    public static boolean isValid(String password) {
        return password != null && VALID.matcher(password).matches();
    }
}
