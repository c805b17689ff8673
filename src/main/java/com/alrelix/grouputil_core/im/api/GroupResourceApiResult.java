/*
 * Concrete ServiceResult subclass whose payload is one GroupResource from the model package,
 * fixing the response type.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class GroupResourceApiResult extends ServiceResult<GroupResource> {
}
