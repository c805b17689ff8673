/*
 * Fixes the generic service result to CommData, so a discovery response parses into one concrete
 * type.
 */
package com.alrelix.grouputil_core.discovery.entity;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class CommResult extends ServiceResult<CommData> {
}
