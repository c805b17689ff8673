package com.alrelix.grouputil_core.im.bean;

/**
 * Tells the official secretary account apart from ordinary friends. Its conversation has no
 * friend record and opens in the secretary chat, which never loads a profile for this uid.
 */
public class SecretaryChecker {

    /**
     * Any account that really has this uid is treated as the secretary too.
     */
    public static final long SECRETARY_UID = 10086;

    public static boolean isSecretary(long uid) {
        return uid == SECRETARY_UID;
    }
}
