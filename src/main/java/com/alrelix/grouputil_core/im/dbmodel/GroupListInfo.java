package com.alrelix.grouputil_core.im.dbmodel;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One entry of a batch group-message pull reply.
 */
@DontProguardClass
public class GroupListInfo implements Serializable {
}
