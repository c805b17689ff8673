package com.alrelix.grouputil_core.auth.bean;

/**
 * Registration details of the account being signed up.
 */
public class RegUserInfo {
}
