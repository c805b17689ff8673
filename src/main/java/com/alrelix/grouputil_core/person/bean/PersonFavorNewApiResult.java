/*
 * ServiceResult wrapper whose data is a FavorInfoList; getCollections parses responses into it.
 */
package com.alrelix.grouputil_core.person.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class PersonFavorNewApiResult extends ServiceResult<FavorInfoList> {
}
