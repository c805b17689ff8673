package com.alrelix.grouputil_core.im.model;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * Payload of an add-friend request reply.
 */
@DontProguardClass
public class AddBuddy implements Serializable {
}
