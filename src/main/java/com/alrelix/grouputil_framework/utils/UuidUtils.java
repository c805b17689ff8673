package com.alrelix.grouputil_framework.utils;

import java.util.UUID;

public class UuidUtils {

    /**
     * Generates a unique id.
     *
     * @return String
     */
    public static String generateUuid() {
        // Removing the dashes gives 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}
