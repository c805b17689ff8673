/*
 * ServiceResult specialised to a String payload, adding no members.
 */
package com.alrelix.grouputil_core.dynamic.entity;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class DynamicSettingResult extends ServiceResult<String> {
}
