/*
 * Empty bean type carrying a marker annotation; it declares no fields or methods.
 */
package com.alrelix.grouputil_core.history.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class BrowseHistory {
}
