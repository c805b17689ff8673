/*
 * ServiceResult reply envelope whose data is parsed as a BatchJoinGrp.
 */
package com.alrelix.grouputil_core.guide.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;

public class BatchJoinGrpResult extends ServiceResult<BatchJoinGrp> {
}
