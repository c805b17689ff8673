/*
 * Concrete ServiceResult subclass whose payload is one FullSyncBuddyRsp with its version and id
 * lists.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class FullSyncBuddyApiResult extends ServiceResult<FullSyncBuddyRsp> {
}
