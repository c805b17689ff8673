package com.alrelix.grouputil_core.discovery.entity;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One group of a nearby-groups reply.
 */
@DontProguardClass
public class NearbyItemInfo implements Serializable {
}
