/*
 * Service result whose payload type is FavorListResult; it declares no members of its own.
 */
package com.alrelix.grouputil_core.profile.api;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class GroupResourceFavorApiResult extends ServiceResult<FavorListResult> {
}
