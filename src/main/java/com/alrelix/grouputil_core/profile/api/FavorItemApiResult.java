/*
 * Typed service result carrying one FavorInfo payload; it adds no members to ServiceResult.
 */
package com.alrelix.grouputil_core.profile.api;

import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class FavorItemApiResult extends ServiceResult<FavorInfo> {
}
