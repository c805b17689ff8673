/*
 * Binds the generic ServiceResult to a List of GroupListInfo, so the response has a concrete class
 * whose type argument reflection can read.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.dbmodel.GroupListInfo;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class BatchPullGroupMsgApiResult extends ServiceResult<List<GroupListInfo>> {
}
