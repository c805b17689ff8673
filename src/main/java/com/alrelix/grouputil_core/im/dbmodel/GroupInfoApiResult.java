package com.alrelix.grouputil_core.im.dbmodel;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Result wrapper of a batch group info request; the payload is one GroupApiInfo.
 */
@DontProguardClass
public class GroupInfoApiResult extends ServiceResult<GroupApiInfo> {
}
