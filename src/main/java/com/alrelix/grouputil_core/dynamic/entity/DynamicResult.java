/*
 * ServiceResult specialised to a list of DynamicInfo, adding no members.
 */
package com.alrelix.grouputil_core.dynamic.entity;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class DynamicResult extends ServiceResult<List<DynamicInfo>> {
}
