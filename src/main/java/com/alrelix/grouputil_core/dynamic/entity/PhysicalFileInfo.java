package com.alrelix.grouputil_core.dynamic.entity;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One stored file behind a feed resource.
 */
@DontProguardClass
public class PhysicalFileInfo implements Serializable {
}
